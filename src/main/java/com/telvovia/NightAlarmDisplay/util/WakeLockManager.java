package com.telvovia.NightAlarmDisplay.util;

import android.content.Context;
import android.os.PowerManager;

import com.telvovia.NightAlarmDisplay.app.Consts;

/**
 * Holds one wake lock at a time. It releases itself after Consts.RELEASE_WAKE_LOCK ms, or earlier
 * through release().
 */
public class WakeLockManager {

	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * Replaces any lock still held by a new one with these PowerManager flags.
	 */
	public static synchronized void acquire(Context ctx, String tag, int flags)
	{
		release();
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(flags, tag);
		// Not counted, so release() after the timeout has let it go does no harm.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire(Consts.RELEASE_WAKE_LOCK);
	}

	public static synchronized void release()
	{
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
