package com.telvovia.NightAlarmDisplay.app.geom;

import android.graphics.Point;

import com.telvovia.NightAlarmDisplay.app.Consts;

public class VectorGeom
{
	/** From_to represent an standard vector: start-point and end-point */
	public Point pntFrom = new Point();     
	public Point pntTo = new Point();
	
	public Consts.Edge edgeFrom = Consts.Edge.NONE;// Edge from which it leaves  
	public Consts.Edge edgeTo = Consts.Edge.NONE;// Edge to which it arrives  

	/**
	 * Keeps the passed Points themselves, not copies; both edges stay NONE until assigned.
	 */
	public VectorGeom(Point a_pntFrom, Point a_pntTo)
	{		
		pntFrom = a_pntFrom;
		pntTo = a_pntTo;
	}
}
