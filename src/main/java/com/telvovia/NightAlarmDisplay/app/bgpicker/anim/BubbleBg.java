package com.telvovia.NightAlarmDisplay.app.bgpicker.anim;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.geom.VectorGeom;
import com.telvovia.NightAlarmDisplay.util.Anim;

/**
 * A bubble keeps gliding between random points just inside the screen edges until remove() is
 * called.
 */
public class BubbleBg implements IAnimObject {

	public int nr = -1;
	public int id = -1;
	public boolean exists = true;									// if false then this view is no longer used and can be deleted
	public float widthPx = 0;
	public float heightPx = 0;
	public float speedX = 0;
	public float speedY = 0;
	private Point currentPnt;
	private Point nextPnt;
	private ImageView view;
	private final int IMG_RES_ID = R.drawable.bubble;
	private float velocityDpMs = 0;
	private float alpha = 1f;
	private Activity actv;
	private AnimPosHelper animPosHelper;

	Handler handler = new Handler();
	BgAnim bgAnim;
	
	/**
	 * 
	 * @param actv
	 * @param bgAnim
	 * @param nr position in list in BgAnim (is a number of element added)
	 */
	public BubbleBg(Activity actv, BgAnim bgAnim, int nr) {
		this.actv = actv;
		this.nr = nr;
		this.bgAnim = bgAnim;
		exists = true;
		// Creating a helper here resets the shared static screen sizes in AnimPosHelper.
		animPosHelper = new AnimPosHelper(actv);
	}
	
	
	/**
	 * Used for first creation of view (dont use normal constructor !).
	 * @param widthPx
	 * @param currentPnt
	 * @param nextPnt
	 * @param velocityDpMs
	 * @param alpha
	 */
	@Override
	public void create(float widthPx, Point currentPnt, Point nextPnt, float velocityDpMs, float alpha) {
		// addView must run before moveTo, because moveTo needs the view and addView computes
		// heightPx.
		exists = true;
		this.widthPx = widthPx;									// view size
		this.heightPx = 0;
		this.nextPnt = nextPnt;									// position where the view need to move
		this.currentPnt = currentPnt;
		this.velocityDpMs = velocityDpMs;
		this.alpha = alpha;
		addView();
		
		int timeMs = animPosHelper.getTimeMs(currentPnt, nextPnt, velocityDpMs);
		moveTo(nextPnt.x, nextPnt.y, timeMs);
	}
	
	@Override
	public void moveTo(float xPx, float yPx, int timeMs) {
		
		Point currentPos = currentPnt;		
		
		int xChange = Math.round(xPx-currentPos.x);
		int yChange = Math.round(yPx-currentPos.y);
		
		int left = Math.round(currentPos.x)-Math.round(widthPx/2);
		int top = Math.round(currentPos.y)-Math.round(heightPx/2);
		
		// change view
		view.invalidate();
		View parent = (View)view.getParent();
		if(null != parent) {
			parent.invalidate();
		}
		
		// update position
		Anim.translateBy(view, currentPos, nextPnt, timeMs, actv);

		// take the next move when translation animation ends
		handler.removeCallbacks(nextMove);
		// The next leg is scheduled for when this translation ends. Removing callbacks first keeps
		// a single chain of moves.
		handler.postDelayed(nextMove, timeMs);
	}
	
	/**
	 * Returns the centre of the view from its layout position, or (0,0) before addView has run.
	 */
	public Point getCurrentPos() {
		Point point;
		if(null == view) {
			point = new Point(0, 0);
		} else {
			float left = view.getLeft();
			float top = view.getTop();
			// count point in center of view
			int x = Math.round(widthPx / 2 + left);
			int y = Math.round(heightPx / 2 + top);
			point = new Point(x, y);
		}
		return point;
	}
	
	@Override
	public int getNr() { return nr; }

	@Override
	public void remove() {
		// The object leaves the list immediately, so BgAnim.removeAll advances. The view itself is
		// faded over 300 ms and detached after the same delay.
		exists = false;
		handler.removeCallbacks(nextMove);
		
		ViewGroup parent = (ViewGroup)actv.findViewById(R.id.flBgContainer);
		if (null != parent && null != view) {
			Anim.setAnimAlpha(view, 300, alpha, 0.0f, actv);
			handler.removeCallbacks(removeView);
			handler.postDelayed(removeView, 300);
		}
			
		BgAnim.animObjsList.remove(this);
	}
	
	Runnable removeView = new Runnable() {
		
		@Override
		public void run() {
			ViewGroup parent = (ViewGroup)actv.findViewById(R.id.flBgContainer);
			if (null != parent && null != view) {
				parent.removeView(view);
			}
		}
	};

	/**
	 * Create operation when will end update other operation will be created that
	 * will take next pos.
	 */
	Runnable nextMove = new Runnable() {
		
		@Override
		public void run() {
			// Each new leg goes toward a point inside a different edge than the previous target.
			VectorGeom vectorPrevious = new VectorGeom(currentPnt, nextPnt);
			vectorPrevious.edgeTo = animPosHelper.getPointsEdge(nextPnt, -Math.round(widthPx));
			VectorGeom vectorNext = animPosHelper.getNextBubbleVector(vectorPrevious, Math.round( widthPx ));
			currentPnt = vectorNext.pntFrom;
			nextPnt = vectorNext.pntTo;
			int timeMs = animPosHelper.getTimeMs(currentPnt, nextPnt, velocityDpMs);
			moveTo(nextPnt.x, nextPnt.y, timeMs);
		}
	};
	
	/**
	 * Creates the image view and adds it to the background container with fade in.
	 */
	public void addView() {
			
			Drawable drawable = actv.getResources().getDrawable(IMG_RES_ID);
			
			drawable.getBounds();
			
			float minHeight = (float)drawable.getMinimumHeight();
			float minWidth = (float)drawable.getMinimumWidth();
			// Height follows the drawable's aspect ratio. For a 100x50 (h x w) drawable the ratio
			// is 2, so a 60 px wide bubble is 120 px tall.
			float ratio = minHeight/minWidth;

			heightPx = Math.round(widthPx*ratio);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Math.round(widthPx),
					Math.round(heightPx));
			
			view = new ImageView(actv);
			
			view.setLayoutParams(lp);
			final ViewGroup parent = (ViewGroup)actv.findViewById(R.id.flBgContainer);
			// This requires R.id.flBgContainer to be present in the activity's current layout.
			parent.addView(view);
			
			// set resource
			view.setImageDrawable( drawable );
			view.setVisibility(View.VISIBLE);
			view.setAlpha(Consts.MAX_ALPHA);		
			Anim.setAnimAlpha(view, 300, 0f, alpha, actv);
			// ImageView.setAlpha(int) takes 0..255. For example, alpha 0.15 gives 38.
			view.setAlpha(Math.round(alpha*255));
	}
}
