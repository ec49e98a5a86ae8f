package com.telvovia.NightAlarmDisplay.app.lock;

import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Tells whether the device has a secure screen lock, read from the system settings.
 */
public class LockType {

	/** No secure lock: none or a plain slider. */
	private static final int NONE_OR_SLIDER = 1;
	/** A pattern, PIN, password or another secure lock. */
	private static final int SECURE = 2;

	/** Settings.Secure key of the password quality, holding a DevicePolicyManager.PASSWORD_QUALITY_* value. */
	private static final String PASSWORD_TYPE_KEY = "lockscreen.password_type";

	/**
	 * Returns 1 when no secure lock is set, and 2 when a pattern, PIN or password is set. Newer
	 * Android versions keep the password quality where a ContentResolver cannot read it, so there
	 * only a pattern lock is seen, and a PIN or password reads as 1. A read the system refuses
	 * counts as no lock.
	 */
	@SuppressWarnings("deprecation")
	public static int getCurrent(ContentResolver resolver) {
		try {
			if (Settings.Secure.getInt(resolver, Settings.Secure.LOCK_PATTERN_ENABLED, 0) == 1) {
				return SECURE;
			}
		} catch (SecurityException e) {
			// not readable by apps on this Android version
		}
		try {
			long quality = Settings.Secure.getLong(resolver, PASSWORD_TYPE_KEY,
					DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
			// PASSWORD_QUALITY_SOMETHING is the pattern, which counts only when the pattern
			// setting above is on.
			if (quality != DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED
					&& quality != DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
				return SECURE;
			}
		} catch (SecurityException e) {
			// not readable by apps on this Android version
		}
		return NONE_OR_SLIDER;
	}
}
