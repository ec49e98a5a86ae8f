/*
 * Runs the night-display background animation of comets, stars and bubbles. start reads three
 * preference flags. For comets and stars it creates one object at once and then re-posts a
 * Runnable on a shared Handler at a random interval. Bubbles are created once as a batch and keep
 * moving on their own. Every object gets the next elementNr and goes into the static animObjsList.
 * stop clears isAnimating, cancels the pending Runnables and then removes every listed object.
 */
package com.telvovia.NightAlarmDisplay.app.bgpicker.anim;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;

import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.geom.VectorGeom;
import com.telvovia.NightAlarmDisplay.util.Calc;
import com.telvovia.NightAlarmDisplay.util.HardwareUtil;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Generates new objects and mantains set of them.
 */
public class BgAnim {
	
	final int NMB_OF_BUBBLES = 20;
	final int CREATE_COMET_EVERY_MS_MIN = 1000;
	final int CREATE_COMET_EVERY_MS_MAX = 1800;
	final int CREATE_STAR_EVERY_MS_MIN = 400;
	final int CREATE_STAR_EVERY_MS_MAX = 1200;

	final float MIN_SPEED_BUBBLE_DP_MS = 0.01f;
	final float MAX_SPEED_BUBBLE_DP_MS = 0.02f;
	final float MIN_ALPHA_BUBBLE = 0.1f;
	final float MAX_ALPHA_BUBBLE = 0.2f;
	final float MIN_ALPHA_COMET = 0.3f;
	final float MAX_ALPHA_COMET = 0.5f;
	final float MIN_ALPHA_STAR = 0.3f;
	final float MAX_ALPHA_STAR = 0.6f;
	final float MIN_WIDTH_BUBBLE_PRC = 0.05f;
	final float MAX_WIDTH_BUBBLE_PRC = 0.1f;
	final float MIN_WIDTH_STAR_PRC = 0.02f;
	final float MAX_WIDTH_STAR_PRC = 0.04f;
	final float MIN_WIDTH_COMET_PRC = 0.02f;
	final float MAX_WIDTH_COMET_PRC = 0.05f;
	final float MIN_SPEED_COMET_DP_MS = 0.4f;
	final float MAX_SPEED_COMET_DP_MS = 0.9f;
	
	/**
	 * Static, so it is shared by every BgAnim instance; BubbleBg.remove also takes itself out of
	 * this list directly.
	 */
	static ArrayList<IAnimObject> animObjsList = new ArrayList<IAnimObject>();
	Activity actv;
	AnimPosHelper animPosHelper;
	private int elementNr = 0;							// number of added element used for giving ids to views
	/**
	 * Static flag checked by both Runnables before they create or re-post; once stop sets it
	 * false, a callback that still fires does nothing and is not rescheduled.
	 */
	private static boolean isAnimating = false;			// true when animation should be running when its false no new objects should be created
	private float screenWidth = 0;
	private float screenHeight = 0;
	/**
	 * The no-argument Handler binds to the Looper of whichever thread first initializes this
	 * class, so all posted creation runs on that thread.
	 */
	static Handler handler = new Handler();
	
	public BgAnim(Activity actv) {
		this.actv = actv;
		elementNr = 0;
		
		animPosHelper = new AnimPosHelper(actv);
		
		screenWidth = HardwareUtil.getScreenWidth(actv);
		screenHeight = HardwareUtil.getScreenHeight(actv);
	}
	
	
	
	Runnable createComet = new Runnable() {
			
		@Override
		public void run() {
			
			if(isAnimating) {
				createComet();
				// Removing before posting keeps at most one pending createComet, even though
				// createComets also posts it; the next delay is random between 1000 and 1800 ms.
				handler.removeCallbacks(createComet);
				handler.postDelayed(createComet, Math.round( Calc.getRndBetween(CREATE_COMET_EVERY_MS_MIN, CREATE_COMET_EVERY_MS_MAX))	
				);
			}			
		}
			
	};
	
	Runnable createStar = new Runnable() {
				
		@Override
		public void run() {
			if(isAnimating) {
				createStar();
				handler.removeCallbacks(createStar);
				handler.postDelayed(createStar, Math.round( Calc.getRndBetween(
						CREATE_STAR_EVERY_MS_MIN,
						CREATE_STAR_EVERY_MS_MAX)
				));
			}
		}
				
	};
	
	
	/**
	 * Calling start twice posts no duplicate comet or star Runnables, but it does add another full
	 * batch of bubbles.
	 */
	public void start() {
		
		PrefsSwitch prefs = new PrefsSwitch(actv);
		isAnimating = true;
		
		boolean showComets = prefs.getBoolean("ANIM_COMETS_ENABLED", false);
		boolean showBubbles = prefs.getBoolean("ANIM_BUBBLE_ENABLED", false);
		boolean showStar = prefs.getBoolean("ANIM_STAR_ENABLED", false);
		
		if(showComets) {
			createComets();
		}
		// Stars need both the preference and an API level of at least 11.
		if(showStar && Consts.isApi11OrHigher()) {
			createStars();
		}
		if(showBubbles) {
			createBubbles();		
		}
	}
	
	public void stop() {
		isAnimating = false;
		handler.removeCallbacks(createStar);
		handler.removeCallbacks(createComet);
		// removeAll comes after the flag is cleared and callbacks are cancelled, so no new object
		// can be added while the list is being emptied.
		removeAll();
	}
	
	// ---- utils ----
	
	private void createComets(){
		// start generating
		createComet();
		handler.removeCallbacks(createComet);
		handler.postDelayed(createComet, Math.round( Calc.getRndBetween(CREATE_COMET_EVERY_MS_MIN, CREATE_COMET_EVERY_MS_MAX) )	
		);
	}
	
	private void createStars() {
		createStar();
		handler.removeCallbacks(createStar);
		handler.postDelayed(createStar, Math.round( Calc.getRndBetween(CREATE_STAR_EVERY_MS_MIN, CREATE_STAR_EVERY_MS_MAX) )	
		);
	}
	
	private void createBubbles() {
		// generate many for beggining
		for(int i=0; i<NMB_OF_BUBBLES; i++) {
			createBubble();
		}
	}
	

	private void removeAll() {
		// Always reads index 0, so the loop ends only if each remove call takes that object out of
		// animObjsList, as BubbleBg.remove does.
		while(animObjsList.size() > 0) {
			IAnimObject animObj = animObjsList.get(0);
			animObj.remove();
		}
	}
	
	// ---- factory ----	
	
	/** used by createComets()
	 * 
	 */
	private void createComet() {
		CometBg comet = new CometBg(actv, this, elementNr);
		elementNr++;
		animObjsList.add(comet);
				
		// Sizes scale with screen height: for a height of 1000 px the width is 20 to 50 px. The
		// comet path is placed 300 px beyond the edges, regardless of width.
		float widthPx = Calc.getRndBetween(MIN_WIDTH_COMET_PRC, MAX_WIDTH_COMET_PRC)*screenHeight;
		VectorGeom vector = animPosHelper.getCometVector( Math.round(0.3f*screenHeight) );
		float alpha = Calc.getRndBetween(MIN_ALPHA_COMET, MAX_ALPHA_COMET);
		float velocityDpMs = Calc.getRndBetween(MIN_SPEED_COMET_DP_MS, MAX_SPEED_COMET_DP_MS);
		
		comet.create(widthPx, vector.pntFrom, vector.pntTo, velocityDpMs, alpha);
	}
	
	/** Used by createStars()
	 * 
	 */
	private void createStar() {
		
		StarBg star = new StarBg(actv, this, elementNr);
		elementNr++;		
		animObjsList.add(star);
				
		float widthPx = Calc.getRndBetween(MIN_WIDTH_STAR_PRC, MAX_WIDTH_STAR_PRC)*screenHeight;
		float alpha = Calc.getRndBetween(MIN_ALPHA_STAR, MAX_ALPHA_STAR);
		// The rounded width is the margin, so the star's point lies at least one star width inside
		// the borders of AnimPosHelper's enlarged screen.
		Point currentPnt = animPosHelper.getPointInsideScreen( Math.round(widthPx) );
		
		star.create(widthPx, currentPnt, new Point(), 0f, alpha);
	}

	
	/** used by createBubbles()
	 * 
	 */
	private void createBubble() {
		
		BubbleBg bubble = new BubbleBg(actv, this, elementNr);
		elementNr++;
		animObjsList.add(bubble);
		
		// set params
		
		float alpha = Calc.getRndBetween(MIN_ALPHA_BUBBLE, MAX_ALPHA_BUBBLE);
		float widthPx = Calc.getRndBetween(MIN_WIDTH_BUBBLE_PRC, MAX_WIDTH_BUBBLE_PRC)*screenHeight;
		
		// The bubble width also serves as the margin that getBubbleVector uses for both its inside
		// point and its edge point.
		VectorGeom vector = animPosHelper.getBubbleVector( Math.round(widthPx) );
		float velocityDpMs = Calc.getRndBetween(MIN_SPEED_BUBBLE_DP_MS, MAX_SPEED_BUBBLE_DP_MS);
		
		bubble.create(widthPx, vector.pntFrom, vector.pntTo, velocityDpMs, alpha);		
	}
	
	/**
	 * Removes objects collected for removal from the list.
	 */
	public void removeNotExisting() {
		ArrayList<IAnimObject> toRemove = new ArrayList<IAnimObject>();
		
		for(int i=0; i<animObjsList.size(); i++) {
			IAnimObject animObj = animObjsList.get(i);
		}
		
		// free objects that we dont need
		Iterator<IAnimObject> iterToRemove = toRemove.iterator();
		while(iterToRemove.hasNext()) {
			IAnimObject obj = iterToRemove.next();
			animObjsList.remove(obj);
		}
	}
	
	/**
	 * Removes element from list (used by animation sequence in CometBg).
	 * 
	 * @param elementNr number of the removed element
	 */
	public void elementWasRemoved(int elementNr) {
		// Linear search by element number; only the first match is removed, and an unknown number
		// leaves the list unchanged.
		for(int i=0; i<animObjsList.size(); i++) {
			IAnimObject obj = animObjsList.get(i);
			if(obj.getNr() == elementNr) {
				animObjsList.remove(obj);
				break;
			}
		}
	}
}
