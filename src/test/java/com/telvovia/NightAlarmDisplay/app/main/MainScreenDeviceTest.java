/*
 * Robolectric tests of the clock screen's work with host services. These are locking through
 * device admin, the flashlight screen, gyroscope parallax, starting on the charger, and resizing
 * the clock by panel or by two fingers. They use open, tap and idle from MainScreenTest, and read
 * results through the shadows of DevicePolicyManager, PowerManager, PackageManager and
 * SensorManager. setUp runs before each test opens the clock: it marks the tutorial as seen and
 * builds the admin component that the lock request names and the shadow marks active. Preferences
 * written by the screen are read back through the same PrefsSwitch.
 */
package com.telvovia.NightAlarmDisplay.app.main;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.ThemeMainOptions;
import com.telvovia.NightAlarmDisplay.app.lock.AdminReceiver;
import com.telvovia.NightAlarmDisplay.searchlight.SearchLight;
import com.telvovia.NightAlarmDisplay.util.ClockUtil;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;


import static com.telvovia.NightAlarmDisplay.app.main.MainScreenTest.idle;
import static com.telvovia.NightAlarmDisplay.app.main.MainScreenTest.open;
import static com.telvovia.NightAlarmDisplay.app.main.MainScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clock screen's jobs that reach the host's services: lock, flashlight, sensor, charger, resize. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDeviceTest {

	Context app;
	PrefsSwitch prefs;
	DevicePolicyManager dpm;
	ComponentName admin;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = new PrefsSwitch(app);
		// Written before any screen is opened, so every test starts the clock with this flag
		// already on.
		prefs.setBoolean("KEY_USER_SAW_TUTORIAL", true);
		dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		admin = new ComponentName(app, AdminReceiver.class);
	}

	static int iconOf(MainActivity a) {
		// Gives the resource id the lock button's drawable was made from, so the lock state is
		// compared by icon id.
		return shadowOf(a.btnLock.getDrawable()).getCreatedFromResId();
	}

	// Job 6
	@Test
	public void lockButtonGetsAdminRightsSetsTheLockAndGuardedButtonsLockTheDevice() {
		// A pattern lock counts as a secure lock. Without it, the lock button sends the user to
		// security settings, as the third test shows.
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCK_PATTERN_ENABLED, 1);
		MainActivity a = open().get();
		assertEquals(R.drawable.ic_menu_unlock, iconOf(a));

		tap(a, R.id.ibLock);
		ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.intent.getAction());
		assertEquals(admin, ask.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		// The admin request goes out with request code 101, the code the result must come back
		// under.
		assertEquals(101, ask.requestCode);
		// the user grants the rights
		shadowOf(dpm).setActiveAdmin(admin);
		shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertTrue(prefs.getBoolean("LOCK_ENABLED", false));
		assertEquals(R.drawable.ic_menu_lock, iconOf(a));

		// while locked, Edit locks the device instead of opening the menu
		ShadowPowerManager.clearWakeLocks();
		tap(a, R.id.ibEdit);
		assertFalse(a.isEditMenuVisible);
		assertNotNull(ShadowPowerManager.getLatestWakeLock());
		assertFalse(dpm.isAdminActive(admin));
		// Locking the device also gives up the admin rights and clears LOCK_ENABLED, so the icon
		// returns to unlock.
		assertFalse(prefs.getBoolean("LOCK_ENABLED", true));
		assertEquals(R.drawable.ic_menu_unlock, iconOf(a));
	}

	@Test
	public void autoLockAfter10sAndLeavingTheLockedScreenLocksTheDevice() {
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCK_PATTERN_ENABLED, 1);
		shadowOf(dpm).setActiveAdmin(admin);
		prefs.setBoolean("AUTO_LOCK", true);
		ActivityController<MainActivity> c = open();
		idle(9900);
		assertFalse(prefs.getBoolean("LOCK_ENABLED", false));
		idle(200);
		// 9.9 s is not enough and 10.1 s is, so the auto-lock fires between the two.
		assertTrue(prefs.getBoolean("LOCK_ENABLED", false));
		assertEquals(R.drawable.ic_menu_lock, iconOf(c.get()));

		ShadowPowerManager.clearWakeLocks();
		// Leaving the screen while locked has the same effect as Edit: a wake lock, admin given
		// up, and LOCK_ENABLED cleared.
		c.pause().stop();
		assertNotNull(ShadowPowerManager.getLatestWakeLock());
		assertFalse(dpm.isAdminActive(admin));
		assertFalse(prefs.getBoolean("LOCK_ENABLED", true));
	}

	@Test
	public void withoutASecureScreenLockTheLockButtonSendsTheUserToSecuritySettings() {
		// Admin rights alone are not enough: with no secure lock set, the button only opens
		// security settings.
		shadowOf(dpm).setActiveAdmin(admin);
		MainActivity a = open().get();
		tap(a, R.id.ibLock);
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		assertFalse(prefs.getBoolean("LOCK_ENABLED", false));
		assertEquals(R.drawable.ic_menu_unlock, iconOf(a));
	}

	// Job 7
	@Test
	public void flashlightOpensSearchLightWhoseBulbTurnsTheLightOffAndOn() {
		// With a camera flash and no LED app resolvable, the button opens SearchLight.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		MainActivity a = open().get();
		tap(a, R.id.ibFlashlight);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchLight.class.getName(), next.getComponent().getClassName());

		ActivityController<SearchLight> c = Robolectric.buildActivity(SearchLight.class, next).setup();
		SearchLight s = c.get();
		View bg = s.findViewById(R.id.backgroundSearchLight);
		assertEquals(0xFFFFFFFF, ((ColorDrawable) bg.getBackground()).getColor());
		assertEquals(1f, s.getWindow().getAttributes().screenBrightness, 0.001f);

		tap(s, R.id.button);
		assertEquals(0xFF000000, ((ColorDrawable) bg.getBackground()).getColor());
		// The bulb button switches between white at full brightness and black at 0.3.
		assertEquals(0.3f, s.getWindow().getAttributes().screenBrightness, 0.001f);
		tap(s, R.id.button);
		assertEquals(0xFFFFFFFF, ((ColorDrawable) bg.getBackground()).getColor());
		assertEquals(1f, s.getWindow().getAttributes().screenBrightness, 0.001f);

		View getLed = s.findViewById(R.id.get_led_info);
		assertEquals(View.VISIBLE, getLed.getVisibility());
		tap(s, R.id.get_led_info);
		// The info button opens a data URI that names the LED app's package.
		assertTrue(shadowOf(s).getNextStartedActivity().getData().toString().contains("com.reptilemobile.SearchFlashlightLED"));

		tap(s, R.id.imageButtonCloseFlashlight);
		assertTrue(s.isFinishing());
	}

	@Test
	public void withTheLedAppInstalledFlashlightStartsItWithTheBoughtExtra() {
		ResolveInfo led = new ResolveInfo();
		led.activityInfo = new android.content.pm.ActivityInfo();
		led.activityInfo.packageName = "com.reptilemobile.SearchFlashlightLED";
		led.activityInfo.name = "Flashlight";
		// Registering a resolver for ACTION_LED makes the LED app count as installed, which
		// changes where the button goes.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Consts.ACTION_LED), led);
		MainActivity a = open().get();
		tap(a, R.id.ibFlashlight);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Consts.ACTION_LED, next.getAction());
		// The default asked for is true, so a false result means the extra was put in as false.
		assertFalse(next.getBooleanExtra("START_FLASHLIGHT", true));
	}

	// Job 9
	@Test
	public void clockSizeInThemesOpensTheResizePanelWhoseButtonsResizeAndMoveTheClock() {
		MainActivity a = open().get();
		tap(a, R.id.ibEdit);
		tap(a, R.id.ibOverflowColor);
		ShadowActivity.IntentForResult themes = shadowOf(a).getNextStartedActivityForResult();
		ThemeMainOptions t = Robolectric.buildActivity(ThemeMainOptions.class, themes.intent).setup().get();
		View clockSize = t.findViewById(R.id.selectSetClockSize).findViewById(R.id.optionSelectContainer);
		// A down and an up at (1, 1) with one finger is a tap on the clock-size row; it finishes
		// the theme screen with a result.
		touch(clockSize, MotionEvent.ACTION_DOWN, 1, 1, -1, -1);
		touch(clockSize, MotionEvent.ACTION_UP, 1, 1, -1, -1);
		assertTrue(t.isFinishing());
		// Hands the theme screen's result back to the clock by hand, then idles so the work it
		// posts can run.
		shadowOf(a).receiveResult(themes.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		idle(0);

		assertTrue(a.isResizeClockVisible);
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_resize_clock).getVisibility());
		ClockUtil clock = new ClockUtil(a);
		tap(a, R.id.ibBigger);
		// Each size step is 0.05: bigger gives 1.05, then two smaller give 0.95.
		assertEquals(1.05f, clock.getRatioSize(), 0.001f);
		tap(a, R.id.ibSmaller);
		tap(a, R.id.ibSmaller);
		assertEquals(0.95f, clock.getRatioSize(), 0.001f);
		tap(a, R.id.ibDefaultSize);
		assertEquals(1f, clock.getRatioSize(), 0.001f);
		tap(a, R.id.ibUp);
		// Each position step is 0.1: up gives 0.1, then two downs give −0.1.
		assertEquals(0.1f, clock.getRatioPosition(), 0.001f);
		tap(a, R.id.ibDown);
		tap(a, R.id.ibDown);
		assertEquals(-0.1f, clock.getRatioPosition(), 0.001f);
		tap(a, R.id.ibDefaultPosition);
		assertEquals(0f, clock.getRatioPosition(), 0.001f);
		// the info lines stay while resizing
		idle(13000);
		// Thirteen seconds on, the alarm line is still shown while the panel is open.
		assertTrue(a.nightClockView.showAlarm);

		a.onBackPressed();
		idle(300);
		assertFalse(a.isResizeClockVisible);
		// After closing, the panel container is emptied, not just hidden.
		assertEquals(0, ((android.view.ViewGroup) a.findViewById(R.id.menu_resize_clock)).getChildCount());
		assertTrue(a.isBottomMenuVisible);
	}

	/** One touch event; the second pointer is left out when x2 is -1. */
	static void touch(View v, int action, float x1, float y1, float x2, float y2) {
		// An x2 of −1 sends a one-finger event; any other value adds a second pointer with id 1.
		int n = x2 == -1 ? 1 : 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x1 : x2;
			coords[i].y = i == 0 ? y1 : y2;
		}
		long t = SystemClock.uptimeMillis();
		// Builds the event with meta state and button state 0, precisions 1, and device, edge
		// flags, source and flags all 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		// Runs work the touch posted before the caller checks the result.
		idle(0);
	}

	@Test
	public void twoFingerPinchResizesAndTwoFingerDragMovesTheClock() {
		MainActivity a = open().get();
		View screen = a.findViewById(R.id.rlMain);
		ClockUtil clock = new ClockUtil(a);
		// ACTION_POINTER_DOWN with pointer index 1 shifted into the index bits, marking the second
		// finger.
		int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		touch(screen, MotionEvent.ACTION_DOWN, 100, 100, -1, -1);
		touch(screen, pointerDown, 100, 100, 200, 100);
		// fingers 100 px apart, then 108: bigger; then 100 again: smaller
		touch(screen, MotionEvent.ACTION_MOVE, 100, 100, 208, 100);
		assertEquals(1.05f, clock.getRatioSize(), 0.001f);
		touch(screen, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
		assertEquals(1f, clock.getRatioSize(), 0.001f);
		// both fingers 10 px up: the info lines move up; 3 px down twice: down
		touch(screen, MotionEvent.ACTION_MOVE, 100, 90, 200, 90);
		// 10 px up gives +0.1.
		assertEquals(0.1f, clock.getRatioPosition(), 0.001f);
		touch(screen, MotionEvent.ACTION_MOVE, 100, 93, 200, 93);
		touch(screen, MotionEvent.ACTION_MOVE, 100, 96, 200, 96);
		// Each 3 px move down takes off one step: 0.1 → 0 → −0.1.
		assertEquals(-0.1f, clock.getRatioPosition(), 0.001f);
		// The drags keep the fingers 100 px apart, so the size stays at 1.
		assertEquals(1f, clock.getRatioSize(), 0.001f);

		prefs.setBoolean("KEY_GESTURES", false);
		touch(screen, MotionEvent.ACTION_MOVE, 100, 96, 300, 96);
		// With KEY_GESTURES off, spreading the fingers to 200 px apart leaves the size alone.
		assertEquals(1f, clock.getRatioSize(), 0.001f);
	}

	// Job 11
	@Test
	public void gyroscopeMovesTheBackgroundWithinItsMarginsUntilPause() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		ShadowSensorManager ssm = shadowOf(sm);
		// Adding a gyroscope gives the clock a sensor to listen to; the check at 728 expects one
		// listener after opening.
		ssm.addSensor(gyro);
		prefs.setInt("backgroundType", 0);
		ActivityController<MainActivity> c = open();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) c.get().findViewById(R.id.flBgContainer).getLayoutParams();
		int w = app.getResources().getDisplayMetrics().widthPixels;
		// The lowest left margin is −(1.15 w − w); for example, a 320 px wide display gives −48.
		int xMin = Math.round(-(w * 1.15f - w));
		assertEquals(1, ssm.getListeners().size());

		// the first event only sets the time; then a turn one way moves the background to its edge
		long t = 1;
		for (float turn : new float[] { 0, 1000 }) {
			ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
					.setValues(new float[] { 0, turn, 0 }).setTimestamp(t++).build());
		}
		// A turn one way clamps the margin at its upper bound, 0.
		assertEquals(0, lp.leftMargin);
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
				.setValues(new float[] { 0, -1000, 0 }).setTimestamp(t++).build());
		// A large turn the other way clamps it at xMin.
		assertEquals(xMin, lp.leftMargin);
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
				.setValues(new float[] { 0, 1, 0 }).setTimestamp(t++).build());
		// A small turn back moves the margin 10 px in from the lower bound.
		assertEquals(xMin + 10, lp.leftMargin);

		c.pause();
		// Pausing unregisters the listener.
		assertEquals(0, ssm.getListeners().size());
	}

	// Job 12
	@Test
	public void plugginInTheChargerStartsTheClockOnlyWhenTheSettingIsOn() {
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		idle(0);
		// With KEY_AUTOSTART unset, connecting power starts nothing.
		assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());

		prefs.setBoolean(Consts.KEY_AUTOSTART, true);
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		idle(0);
		Intent started = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The clock is started from a broadcast, outside any activity, which Android allows only
		// with NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
