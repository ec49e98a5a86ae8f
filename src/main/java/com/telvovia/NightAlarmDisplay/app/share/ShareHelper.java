package com.telvovia.NightAlarmDisplay.app.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Decides when ShareActivity opens, from a start counter kept in the "prefs" file.
 */
public class ShareHelper {

	/**
	 * First show on start 10, then every 500 starts after it: 510, 1010 and so on. Below 10, (n -
	 * 10) % 500 is negative in Java, e.g. n = 5 gives -5, so nothing shows.
	 */
	public final static int STARTS_TO_FIRST_SHOW = 10;
	public final static int STARTS_TO_NEXT_SHOW = 500;
	/**
	 * Set to false by ShareActivity; once false, the counter also stops growing.
	 */
	public final static String KEY_SHOW_SHARE_ACTV = "KEY_SHOW_SHARE_ACTV";
	public final static String KEY_NMB_OF_STARTS = "KEY_NMB_OF_STARTS";

	// requires only proper context
	public static void startShareActv(boolean ifNeeded, Context ctx) {
		boolean startActv = false;

		if (ifNeeded == true) {
			// logic to see if we need the activity or not

			SharedPreferences prefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();

			boolean showAgain = true;
			// get from prefs if it was previously decided that activity
			// shouldn't start
			if (prefs.contains(KEY_SHOW_SHARE_ACTV))
				showAgain = prefs.getBoolean(KEY_SHOW_SHARE_ACTV, showAgain);
			// if prefs told not to show anymore then don't show
			if (showAgain == false)
				return;

			// get the number of previous starts
			int nmbOfStarts = 0;
			if (prefs.contains(KEY_NMB_OF_STARTS))
				nmbOfStarts = prefs.getInt(KEY_NMB_OF_STARTS, nmbOfStarts);

			// Only counted while showing is still allowed, and committed before deciding.
			nmbOfStarts++;
			edit.putInt(KEY_NMB_OF_STARTS, nmbOfStarts);
			edit.commit();

			// if the number of starts is right, then start activity
			if (nmbOfStarts == ShareHelper.STARTS_TO_FIRST_SHOW)
				startActv = true;
			else if ((nmbOfStarts - ShareHelper.STARTS_TO_FIRST_SHOW) % ShareHelper.STARTS_TO_NEXT_SHOW == 0)
				startActv = true;
		} else {
			// An explicit request opens the screen regardless of prefs and leaves the counter
			// untouched.
			startActv = true;
		}

		if (startActv == true) {
			Intent intent = new Intent(ctx, ShareActivity.class);
			// allows starting the activity from a non-activity context
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
	}

}
