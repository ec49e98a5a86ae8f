package com.telvovia.NightAlarmDisplay.app.bgpicker.anim;

import android.app.Activity;
import android.graphics.Point;

import com.telvovia.NightAlarmDisplay.app.Consts.Edge;
import com.telvovia.NightAlarmDisplay.app.geom.VectorGeom;
import com.telvovia.NightAlarmDisplay.util.Calc;
import com.telvovia.NightAlarmDisplay.util.HardwareUtil;

/**
 * Picks random positions and movement vectors for the background objects. It works in a screen
 * area 15% larger than the display, so objects can start and end off screen.
 */
public class AnimPosHelper {
	
	private Activity actv;
	/**
	 * Both sizes are static and shared by every instance. Each new AnimPosHelper (one per bubble,
	 * one per BgAnim) and each setter overwrites them for all instances.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	
	public AnimPosHelper(Activity actv) {
		this.actv = actv;
		
		// images and animation will go across screen borders so we need some bigger values
		screenWidth = Math.round( HardwareUtil.getScreenWidth(actv) * 1.15f ); 
		// For example, a 1920 px tall display gives round(2208.0) = 2208.
		screenHeight = Math.round( HardwareUtil.getScreenHeight(actv) * 1.15f );
	}
	
	
	public void setScreenHeight(int screenHeight) {
		AnimPosHelper.screenHeight = screenHeight;
	}

	public void setScreenWidth(int screenWidth) {
		AnimPosHelper.screenWidth = screenWidth;
	}


	/**
	 * Gets a random point inside of screen.
	 * 
	 * @param marginPx keep points x px away from screen border
	 * @return random point inside of screen
	 */
	public Point getPointInsideScreen(int marginPx) {
		
		// The margin is taken off both sides. With a width of 1242 and a margin of 50, x falls in
		// 50..1192.
		int minX = marginPx;
		int minY = marginPx;
		int maxX = (screenWidth - marginPx);
		int maxY = (screenHeight - marginPx);
		
		// get random point that doesnt go on edge
		int x = Math.round ( Calc.getRndBetween(minX, maxX) );
		int y = Math.round ( Calc.getRndBetween(minY, maxY) );
		
		return new Point(x,y);
	}
	
	/**
	 * Gets a random point behind given edge.
	 * 
	 * @param edge edge where the point should be
	 * @param marginPx distance of the point from the edge
	 * @param widthPx keep the point this amount of px away from the corners
	 * @return random point behind given edge
	 */
	public Point getPointNearEdge(final Edge edge, int marginPx, int widthPx) {	
		// These stay 0 for Edge.NONE (default branch), so NONE yields the point (0,0).
		int x = 0;
		int y = 0;
		
		// widthPx trims both ends of the side. getCometVector passes 0, so its points may lie
		// anywhere along the whole side.
		int minX = (widthPx);						// lowest value of x when object is on top left corner and fully visible  
		int minY = (widthPx);						// lowest value of y when object is on top left corner and fully visible 
		int maxX = (screenWidth - (widthPx));		// highest value of x when object is on bottom right corner and fully visible 
		int maxY = (screenHeight - (widthPx));		// highest value of y when object is on bottom right corner and fully visible 
		
		switch(edge) {
			case TOP:
				x = Math.round ( Calc.getRndBetween(minX, maxX) );
				// A positive marginPx puts the point outside the screen. Bubbles pass a negative
				// margin, which puts the point inside by that amount.
				y = -marginPx; 
				break;
			case BOTTOM:
				x = Math.round ( Calc.getRndBetween(minX, maxX) );
				y = screenHeight + marginPx; 
				break;
			case LEFT:
				x = -marginPx; 
				y = Math.round ( Calc.getRndBetween(minY, maxY) );
				break;
			case RIGHT:
				x = screenWidth + marginPx;
				y = Math.round ( Calc.getRndBetween(minY, maxY) );
				break;
			default:
				break;
		}
		
		return new Point(x,y);
	}
	
	/**
	 * Gets edge that point is binded to.
	 * 
	 * @param point checked point
	 * @param margin distance of the point from the edge
	 */
	public Edge getPointsEdge(final Point point, int margin) {	
		// This only recognises exact coordinates as produced by getPointNearEdge with the same
		// margin. A point that matches both an x edge and a y edge counts as no edge.
		Edge edge = Edge.NONE;
		
		if(point.x == (-margin)) {
			edge = Edge.LEFT;
		}
		if (point.x == screenWidth+margin) {
			edge = Edge.RIGHT;
		}
		if(point.y == (-margin)) {
			if(edge != Edge.NONE) {
				edge = Edge.NONE;
				return edge;
			} else {
				edge = Edge.TOP;
			}
		}
		if(point.y == (screenHeight+margin)) {
			if(edge != Edge.NONE) {
				edge = Edge.NONE;
			} else {
				edge = Edge.BOTTOM;
			}
		}
		
		return edge;
	}

	/**
	 * Creates a vector for animation of comet.
	 * 
	 * @param widthPx used for getPointNearEdge() creates points this amount of px behind the edges
	 * @return vector for animation of comet
	 */
	public VectorGeom getCometVector(int widthPx) {
		Edge edgeFrom = getRndEdge();
		
		// This keeps both points outside the screen even if a negative width is passed.
		widthPx = Math.abs(widthPx);
		
		Edge edgeTo = getRndEdge();
		
		// end edge cant be same as starting !
		while( edgeFrom == edgeTo ){ 
			edgeTo = getRndEdge();
		};
				
		// get coords
		Point pntFrom = getPointNearEdge(edgeFrom, widthPx, 0);
		Point pntTo = getPointNearEdge(edgeTo, widthPx, 0);
		
		// Both points lie widthPx beyond their edges, so the whole path crosses the visible area.
		return new VectorGeom(pntFrom, pntTo);
	}
	
	/**
	 * Gets random screen edge (without NONE).
	 * 
	 * @return random screen edge
	 */
	public Edge getRndEdge() {
		// Flooring a value in [0,4) gives indices 0..3 equally often. This relies on Edge declaring
		// its four edges before NONE.
		float nrOfEdges = 4;							// NONE at the end dont add to random
		int rnd = (int) Math.floor( Math.random() * nrOfEdges );
		return Edge.values()[rnd];
	}


	/**
	 * Gets a vector for buble animation.
	 * 	 
	 * @param margin keep points x px away from screen border
	 * @return vector for buble animation
	 */
	public VectorGeom getBubbleVector(int margin) {
		Edge edge = getRndEdge();
		Point pntTo;
		Point pntFrom;
		
		pntTo = getPointInsideScreen(margin);
		// The negated margin places this point margin px inside the chosen edge.
		pntFrom = getPointNearEdge(edge, -margin, margin);
		
		// generate next move
		VectorGeom vector = new VectorGeom(pntTo, pntFrom);
		vector.edgeTo = edge;
		return vector;
	}
	
	/**
	 * Gets next vector for buble animation.
	 * 
	 * @param vectorPrevious vector of the previous move
	 * @param margin keep points x px away from screen border
	 * @return next vector for buble animation
	 */
	public VectorGeom getNextBubbleVector(VectorGeom vectorPrevious, int margin) {
		// The next leg starts where the previous one ended. Its target is recomputed below.
		Point pntFrom = vectorPrevious.pntTo;		// end of previous move
		Point pntTo = vectorPrevious.pntFrom;		// start of previous move
		Edge edge = getRndEdge();
		
		// make sure the edge differs from the previous one
		while(edge == vectorPrevious.edgeTo) {
			edge = getRndEdge();
		}	
		
		pntTo = getPointNearEdge(edge, -margin, margin);
		
		VectorGeom vector = new VectorGeom(pntFrom, pntTo);
		vector.edgeTo = edge;
		return vector;
	}
	
	/**
	 * Calculates move time in miliseconds.
	 * 
	 * @param from point of beginning of move
	 * @param to point of ending
	 * @param velocity constant velocity during move
	 * @return time in miliseconds
	 */
	public int getTimeMs(Point from, Point to, float velocity) {
		// time = distance / speed
		double length = Math.sqrt( (from.x-to.x)*(from.x-to.x) + (from.y-to.y)*(from.y-to.y) );
		// Length is in pixels. For example, (0,0) to (300,400) is 500 px, which at 0.02 gives
		// 25000 ms.
		return (int) Math.round(length / velocity);
	}


	
}
