package com.telvovia.NightAlarmDisplay.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvovia.NightAlarmDisplay.app.Consts;

public class HardwareUtil {

	/**
	 * Current screen width in pixels; it swaps with the height when the screen turns.
	 */
	public static int getScreenWidth(Context ctx)
	{
		return getDisplayMetrics(ctx).widthPixels;
	}

	public static int getScreenHeight(Context ctx)
	{
		return getDisplayMetrics(ctx).heightPixels;
	}

	private static DisplayMetrics getDisplayMetrics(Context ctx)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
	 */
	public static int getScrOrientation(Context ctx)
	{
		return ctx.getResources().getConfiguration().orientation;
	}

	private static int getRotation(Context ctx)
	{
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getRotation();
	}

	/**
	 * The device's natural orientation, as a Configuration.ORIENTATION_* value: at rotation 0 or
	 * 180 the screen shows it, at 90 or 270 the other one.
	 */
	public static int getDeviceDefaultOrientation(Context ctx)
	{
		int rotation = getRotation(ctx);
		int orientation = getScrOrientation(ctx);
		boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
		if ((!turned && orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| (turned && orientation == Configuration.ORIENTATION_PORTRAIT))
			return Configuration.ORIENTATION_LANDSCAPE;
		return Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * True for the reverse portrait or reverse landscape (rotation 180 or 270).
	 */
	public static boolean isReversedOrientation(Context ctx)
	{
		int rotation = getRotation(ctx);
		return rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
	}

	/**
	 * True only when an activity answers Consts.ACTION_LED, so starting it cannot fail.
	 */
	public static boolean isLEDinstalled(Context ctx)
	{
		Intent ledIntent = new Intent(Consts.ACTION_LED);
		return ctx.getPackageManager().resolveActivity(ledIntent,
				PackageManager.MATCH_DEFAULT_ONLY) != null;
	}

	/**
	 * Shows a short toast; a failure (e.g. no looper on this thread) is only logged.
	 */
	public static void showToastIfCan(Context ctx, String text)
	{
		try {
			Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e(Consts.LOG_TAG, "Can't show toast: " + text);
		}
	}
}
