/*
 * Stand-in for the maker's billing and trial library (com.reptilemobile.BuyLibrary), which can't
 * be had. It answers "not bought": no purchase can succeed here, and only a test's own call to
 * setBoughtForTest changes that. The trial figures come from the trial days the app passes and
 * the clock.
 */
package com.reptilemobile.BuyLibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Toast;

public class BuyLibrary {

	private static final String PREFS = "buy_library_stand_in";
	private static final String KEY_FIRST_START = "firstStartMs";

	private static int trialDays = 7;
	private static boolean bought = false;

	private final Context ctx;
	private long timeLeftTakenAtMs = System.currentTimeMillis();

	/** Sets the library up for the whole app; the instance itself is not needed afterwards. */
	public BuyLibrary(String appName, int trialDays, int extendTrialDays, boolean unused1,
			boolean unused2, String sku, String base64Key, Context ctx) {
		this(ctx);
		BuyLibrary.trialDays = trialDays;
	}

	public BuyLibrary(Context ctx) {
		this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/** For tests only: the stand-in has no purchase flow that could set this. */
	public static void setBoughtForTest(boolean isBought) {
		bought = isBought;
	}

	public boolean isAppBought() {
		return bought;
	}

	/** There is no store here: the purchase is refused and the app stays unbought. */
	public void buyApp(Activity activity) {
		Toast.makeText(activity, "Purchases are not available in this build", Toast.LENGTH_SHORT).show();
	}

	/** Marks the first start, from which the trial is counted. */
	public void startApp() {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(KEY_FIRST_START)) {
			prefs.edit().putLong(KEY_FIRST_START, System.currentTimeMillis()).commit();
		}
	}

	/** Seconds left of the trial now, never below 0. */
	public long getTimeLeftSec() {
		long firstStart = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getLong(KEY_FIRST_START, System.currentTimeMillis());
		timeLeftTakenAtMs = System.currentTimeMillis();
		long left = trialDays * 86400L - (timeLeftTakenAtMs - firstStart) / 1000;
		return Math.max(0, left);
	}

	/** The text of the seconds left, counted down from when getTimeLeftSec took them. */
	public String getTimeLeft(long sec) {
		long left = Math.max(0, sec - (System.currentTimeMillis() - timeLeftTakenAtMs) / 1000);
		return String.format("%dd %02d:%02d:%02d", left / 86400, left / 3600 % 24, left / 60 % 60, left % 60);
	}

	public String loadDeviceId() {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getPurchaseStateTxt() {
		return bought ? "Full version" : "Not bought";
	}

	/** No store to ask: the state is already current, so it calls back at once. */
	public void forceUpdate(OnFinish onFinish) {
		onFinish.onFinish();
	}
}
