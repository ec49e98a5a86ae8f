/*
 * Static UI helpers: mapping key codes to characters, setting per-window brightness, checking and
 * adjusting text size against a width, converting between pixels, dp and sp using the display
 * metrics, and picking a random float in a range. resizeTillFit changes the size by only one unit
 * per call, so reaching OK takes repeated rounds of measuring, isFitGood and resizeTillFit.
 */
package com.telvovia.NightAlarmDisplay.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class Calc {
	
	/**
	 * Returns a lowercase letter, a digit, * or # for those keys, and an empty string for any
	 * other code. The key codes are distinct, so at most one test matches.
	 */
	public static String getStringFromKeyCode(int keyCode)
	{
		String letter = "";
		
		if(keyCode == KeyEvent.KEYCODE_A) { letter = "a"; }
		if(keyCode == KeyEvent.KEYCODE_B) { letter = "b"; }
		if(keyCode == KeyEvent.KEYCODE_C) { letter = "c"; }
		if(keyCode == KeyEvent.KEYCODE_D) { letter = "d"; }
		if(keyCode == KeyEvent.KEYCODE_E) { letter = "e"; }
		if(keyCode == KeyEvent.KEYCODE_F) { letter = "f"; }
		if(keyCode == KeyEvent.KEYCODE_G) { letter = "g"; }
		if(keyCode == KeyEvent.KEYCODE_H) { letter = "h"; }
		if(keyCode == KeyEvent.KEYCODE_I) { letter = "i"; }
		if(keyCode == KeyEvent.KEYCODE_J) { letter = "j"; }
		if(keyCode == KeyEvent.KEYCODE_K) { letter = "k"; }
		if(keyCode == KeyEvent.KEYCODE_L) { letter = "l"; }
		if(keyCode == KeyEvent.KEYCODE_M) { letter = "m"; }
		if(keyCode == KeyEvent.KEYCODE_N) { letter = "n"; }
		if(keyCode == KeyEvent.KEYCODE_O) { letter = "o"; }
		if(keyCode == KeyEvent.KEYCODE_P) { letter = "p"; }
		if(keyCode == KeyEvent.KEYCODE_Q) { letter = "q"; }
		if(keyCode == KeyEvent.KEYCODE_R) { letter = "r"; }
		if(keyCode == KeyEvent.KEYCODE_S) { letter = "s"; }
		if(keyCode == KeyEvent.KEYCODE_T) { letter = "t"; }
		if(keyCode == KeyEvent.KEYCODE_U) { letter = "u"; }
		if(keyCode == KeyEvent.KEYCODE_V) { letter = "v"; }
		if(keyCode == KeyEvent.KEYCODE_W) { letter = "w"; }
		if(keyCode == KeyEvent.KEYCODE_X) { letter = "x"; }
		if(keyCode == KeyEvent.KEYCODE_Y) { letter = "y"; }
		if(keyCode == KeyEvent.KEYCODE_Z) { letter = "z"; }
		
		if(keyCode == KeyEvent.KEYCODE_0) { letter = "0"; }
		if(keyCode == KeyEvent.KEYCODE_1) { letter = "1"; }
		if(keyCode == KeyEvent.KEYCODE_2) { letter = "2"; }
		if(keyCode == KeyEvent.KEYCODE_3) { letter = "3"; }
		if(keyCode == KeyEvent.KEYCODE_4) { letter = "4"; }
		if(keyCode == KeyEvent.KEYCODE_5) { letter = "5"; }
		if(keyCode == KeyEvent.KEYCODE_6) { letter = "6"; }
		if(keyCode == KeyEvent.KEYCODE_7) { letter = "7"; }
		if(keyCode == KeyEvent.KEYCODE_8) { letter = "8"; }
		if(keyCode == KeyEvent.KEYCODE_9) { letter = "9"; }
		
		
		if(keyCode == KeyEvent.KEYCODE_STAR) { letter = "*"; }
		if(keyCode == KeyEvent.KEYCODE_POUND) { letter = "#"; }
		
		return letter;
	}
	
	
	/**
	 * Set brightness for ONLY one Activity
	 * @param percent
	 * @param window applies to the main window of this Activity
	 */
	public static void setBrightness(float percent, Window window)
	{
		WindowManager.LayoutParams lp = window.getAttributes();
	    // Maps percent to the 0 to 1 range of screenBrightness; for example, 40 gives 0.4.
	    lp.screenBrightness = percent/100.0f;
	    window.setAttributes(lp);
	}
	
	public static enum SIZE_TO_FIT {
		TOO_BIG,
		TOO_SMALL,
		OK
	}
	
	/**
	 * Compares the object width, minus a margin, with the container width. In a 500 container with
	 * margins 0 and 30, a 480 object is TOO_SMALL. With margins 20 and 30, a 540 object is TOO_BIG
	 * (520 is not below 500, 510 is above), and a 520 object is OK (500 is not below, 490 is not
	 * above).
	 */
	public static SIZE_TO_FIT isFitGood(int containerWidth, int objectWidth, int bottomMargin,
			int upperMargin)
	{
		if(objectWidth - bottomMargin < containerWidth)
			return SIZE_TO_FIT.TOO_SMALL;
		else
			if(objectWidth - upperMargin > containerWidth)
				return SIZE_TO_FIT.TOO_BIG;
			else
				return SIZE_TO_FIT.OK;
	}
	
	/**
	 * Moves textSize by one unit toward a fit only while the given direction still applies. It
	 * returns the size unchanged for OK or once that condition no longer holds.
	 */
	public static float resizeTillFit(int containerWidth, int objectWidth, int bottomMargin,
			int upperMargin, SIZE_TO_FIT size, float textSize) {
		if(size.equals(SIZE_TO_FIT.TOO_SMALL))
		{
			if(objectWidth - bottomMargin < containerWidth)
				textSize += 1;
		
		}else if(size.equals(SIZE_TO_FIT.TOO_BIG))
		{
			if(objectWidth - upperMargin > containerWidth)
				textSize -= 1;
		}
		return textSize;
	}
	
	public static float pxToSp(Context ctx, Float px) {
		// scaledDensity includes the user's font scale, so sp values follow that setting. The dp
		// helpers use plain density, so 100 px at density 2 is 50 dp.
		final float scale = ctx.getResources().getDisplayMetrics().scaledDensity;
		return px/scale;  
	}
	
	public static float pxToDp(Context ctx, float px) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return  px/scale;
	}
	
	public static float dpToPx(Context ctx, float dp) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return dp*scale;
	}

	
	public static float getRndBetween(float min, float max)
	{
		// Math.random returns a value in [0, 1), so the result lies in [min, max); for example,
		// min 2 and max 5 give values from 2 up to just below 5.
		return min + (float)Math.random() * (max - min);
	}
	
}
