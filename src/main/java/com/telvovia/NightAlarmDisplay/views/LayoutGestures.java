/*
 * Watches every touch that passes through this layout for two-finger gestures and turns them into
 * clock resize or move calls on ClockUtil, but only while the "KEY_GESTURES" preference is on.
 * dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent each pass the event to
 * gesturesManagement, so one event can be handled more than once. A baseline of finger distance
 * and y positions is kept per gesture step. It is reset after each triggered action, or when fewer
 * than two pointers remain.
 */
package com.telvovia.NightAlarmDisplay.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;
import com.telvovia.NightAlarmDisplay.util.ClockUtil;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

public class LayoutGestures extends RelativeLayout {

	/**
	 * Baseline for the current gesture step: finger distance and each pointer's y, captured when
	 * firstRun is true.
	 */
	float distanceFirst = 0;
	float y1First = 0;
	float y2First = 0;
	boolean firstRun = true;
	MainActivity actv = null;
	PrefsSwitch prefs = null;
	ClockUtil clockUtil;

	public LayoutGestures(Context context) {
		super(context);
		// In the layout editor preview, prefs, actv and clockUtil stay null. Otherwise the context
		// is cast to MainActivity, so the view must be hosted by one.
		if (!isInEditMode()) {
			prefs = new PrefsSwitch(context);
			actv = (MainActivity) context;
			clockUtil = new ClockUtil(context);
		}
	}

	public LayoutGestures(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			prefs = new PrefsSwitch(context);
			actv = (MainActivity) context;
			clockUtil = new ClockUtil(context);
		}
	}

	public LayoutGestures(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			prefs = new PrefsSwitch(context);
			actv = (MainActivity) context;
			clockUtil = new ClockUtil(context);
		}
	}

	public void setActivity(MainActivity act) {
		actv = act;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gesturesManagement(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		gesturesManagement(event);
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gesturesManagement(ev);
		// Every touch reaching this layout updates the activity's auto-hide settings, whether or
		// not it is a gesture.
		actv.updateAutoHideSettings();
		return super.dispatchTouchEvent(ev);
	}

	public void gesturesManagement(MotionEvent event) {
		// getOrSetBoolean stores the default on the first touch if the key is absent.
		boolean isGesturesOn = prefs.getOrSetBoolean("KEY_GESTURES",
				Consts.DEFAULT_KEY_GESTURES);

		if (actv != null && isGesturesOn) {

			if (event.getPointerCount() > 1) {
				float x1 = event.getX(0);
				float y1 = event.getY(0);
				float x2 = event.getX(1);
				float y2 = event.getY(1);

				float distance;
				float xDist = x1 - x2;
				float yDist = y1 - y2;
				// Straight-line distance between the first two pointers.
				distance = (float) Math.sqrt(Math.pow(xDist, 2)
						+ Math.pow(yDist, 2));

				// On the first two-finger event of a step, the current values become the baseline,
				// so all deltas are zero for that event.
				if (firstRun) {
					distanceFirst = distance;
					y1First = y1;
					y2First = y2;
					firstRun = false;
				}

				// A positive y delta means the finger moved up, because screen y grows downward.
				float y1Delta = y1First - y1;
				float y2Delta = y2First - y2;
				float deltaDistance = distance - distanceFirst;

				if (clockUtil != null && actv != null) {
					// Resize checks come before position checks. Example: baseline distance 100,
					// now 107, delta 7, so resizeUp runs. Each action resets firstRun, so a steady
					// spread produces a series of small steps, each measured from a fresh
					// baseline.
					if (deltaDistance > 5) {
						clockUtil.resizeUp(actv);
						firstRun = true;
					} else if (deltaDistance < -5) {
						clockUtil.resizeDown(actv);
						firstRun = true;
					} else if (y1Delta > 2 && y2Delta > 2) {
						clockUtil.positionUp(actv);
						firstRun = true;
					} else if (y1Delta < -2 && y2Delta < -2) {
						clockUtil.positionDown(actv);
						firstRun = true;
					}
				}
			}

			// ACTION_CANCEL or a single remaining pointer ends the step, so the next two-finger
			// touch starts from a new baseline.
			if ((event.getAction() == MotionEvent.ACTION_CANCEL || event
					.getPointerCount() < 2)) {
				firstRun = true;
			}
		}

	}

}
