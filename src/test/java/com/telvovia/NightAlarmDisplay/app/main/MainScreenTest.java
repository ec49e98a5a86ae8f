/*
 * Drives the clock screen under Robolectric through its lifecycle, clicks, touches and broadcasts,
 * then checks window brightness and flags, view visibility, fields of the clock view, stored
 * preferences and the intents it starts. setUp marks the tutorial as seen before each test so the
 * first start does not open the wizard. The helpers idle, open, tap and touch all end by running
 * the main looper, so work the screen posts has happened before any assertion. Advancing the
 * looper clock with idle(ms) is how the tests reach the 6 s and 12 s hide timers without waiting
 * in real time.
 */
package com.telvovia.NightAlarmDisplay.app.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.reptilemobile.BuyLibrary.BuyLibrary;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.ClockOptions;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.HelpActivity;
import com.telvovia.NightAlarmDisplay.app.ThemeMainOptions;
import com.telvovia.NightAlarmDisplay.app.fonts.FontSelect;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clock screen's own jobs, tried through the real screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Rebuilt before each test over the test application; used to set options before open() and to
	 * read flags back afterwards.
	 */
	PrefsSwitch prefs;

	@Before
	public void setUp() {
		prefs = new PrefsSwitch(RuntimeEnvironment.getApplication());
		// This must be stored before the activity is built, because the clock checks it on start
		// and would otherwise launch the tutorial.
		prefs.setBoolean("KEY_USER_SAW_TUTORIAL", true);
	}

	static void idle(long ms) {
		// idleFor moves the looper clock forward by ms and runs every task due by then, so delayed
		// runnables fire; idle(0) runs only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static ActivityController<MainActivity> open() {
		// setup() runs create, start, post-create, resume and visible; the idle afterwards drains
		// whatever those steps posted.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle(0);
		return c;
	}

	static void tap(Activity a, int id) {
		// performClick calls the listener at once; idle(0) then runs anything the listener posted.
		a.findViewById(id).performClick();
		idle(0);
	}

	static float brightness(MainActivity a) {
		// A fraction from 0 to 1, which the tests compare with the system level divided by 255 or
		// with the 0.05 and 1 steps.
		return a.getWindow().getAttributes().screenBrightness;
	}

	static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and spot make a tap; each event is recycled because
		// obtain hands it out from a pool.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		idle(0);
	}

	/** Records what the clock view draws. */
	static class DrawLog extends Canvas {
		final List<String> texts = new ArrayList<String>();
		int bitmaps;

		DrawLog() {
			// An 8 by 8 bitmap gives the canvas a target; the recorded calls never write to it.
			super(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			bitmaps++;
		}
	}

	/**
	 * Scale is fixed at 100, so level is the percent shown, e.g. level 45 gives the text "45%".
	 */
	static Intent battery(int level, int status) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status);
	}

	// Job 1
	@Test
	public void tickRedrawsTheTimeAndTheBatteryLineFollowsBroadcastsUntilStop() {
		ActivityController<MainActivity> c = open();
		MainActivity a = c.get();
		// The time is then drawn as "H:mm", the same pattern used for the expected strings below.
		ShadowSettings.set24HourTimeFormat(true);
		// Times are taken before and after drawing because the minute can roll over in between, so
		// either string is accepted.
		String before = new SimpleDateFormat("H:mm").format(new Date());
		a.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		a.sendBroadcast(battery(45, BatteryManager.BATTERY_STATUS_CHARGING));
		idle(0);

		DrawLog log = new DrawLog();
		a.nightClockView.draw(log);
		String after = new SimpleDateFormat("H:mm").format(new Date());
		assertTrue(log.texts.toString(), log.texts.contains(before) || log.texts.contains(after));
		assertTrue(log.texts.toString(), log.texts.contains("45%"));
		// alarm icon, charging bolt and the 40..59 % battery band
		assertEquals(3, log.bitmaps);
		// 45 % lies in the 40..59 band that maps to battery_mono_4.
		assertEquals(R.drawable.battery_mono_4, a.nightClockView.getBatteryResId());

		// After pause and stop, a broadcast with level 10 must not reach the screen.
		c.pause().stop();
		a.sendBroadcast(battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING));
		idle(0);
		// The stored level is still 45, showing the earlier broadcast was saved and the one after
		// stop was not.
		assertEquals(45, a.getSharedPreferences(Consts.PREFS_NAME, 0).getInt(Consts.KEY_LEVEL, -1));
	}

	// Job 2
	@Test
	public void menusHideAfter6sInfoLinesAndDateAfter12sAndATouchShowsThemAgain() {
		// Date hiding is off unless this key is set (see the next test).
		prefs.setBoolean("isDateAutohide", true);
		MainActivity a = open().get();
		ViewGroup left = (ViewGroup) a.findViewById(R.id.menuLeftBottom);
		// 5900 ms and then 200 more bracket the 6 s mark; the layout animation is set only when
		// the menus are hidden.
		idle(5900);
		assertTrue(a.isBottomMenuVisible);
		assertNull(left.getLayoutAnimation());
		idle(200);
		assertFalse(a.isBottomMenuVisible);
		assertNotNull(left.getLayoutAnimation());
		// 5900 + 200 + 5800 = 11900 ms, just before 12 s; the next 200 ms passes it and the info
		// lines hide.
		idle(5800);
		assertTrue(a.nightClockView.showAlarm && a.nightClockView.showBattery && a.nightClockView.showDate);
		idle(200);
		assertFalse(a.nightClockView.showAlarm || a.nightClockView.showBattery || a.nightClockView.showDate);

		// A touch on the root layout shows menus and lines again.
		touch(a.findViewById(R.id.rlMain), 5, 5);
		assertTrue(a.isBottomMenuVisible);
		assertTrue(a.nightClockView.showAlarm && a.nightClockView.showBattery && a.nightClockView.showDate);
		// the touch started the timers again
		idle(5900);
		// 5900 ms after the touch is still short of a fresh 6 s, so the menus are still shown.
		assertTrue(a.isBottomMenuVisible);
	}

	@Test
	public void autoHideSettingsChooseWhichLinesHide() {
		// With isAutoHideOn off and 12.1 s gone, the alarm line still shows while the battery line
		// still hides.
		prefs.setBoolean("isAutoHideOn", false);
		MainActivity a = open().get();
		idle(12100);
		assertTrue(a.nightClockView.showAlarm);
		assertFalse(a.nightClockView.showBattery);
		// the date hides only with isDateAutohide
		assertTrue(a.nightClockView.showDate);
	}

	// Job 3
	@Test
	public void brightnessStartsAtTheUsersLevelAndTheButtonTogglesItBetween5And100() {
		// The system level runs from 0 to 255; 128 becomes about 0.502 as window brightness.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 128);
		ActivityController<MainActivity> c = open();
		MainActivity a = c.get();
		assertEquals(128 / 255f, brightness(a), 0.001f);

		// The first tap from the user's level dims to 0.05; each later tap flips between 0.05 and
		// 1.
		tap(a, R.id.ibBrightness);
		assertEquals(0.05f, brightness(a), 0.001f);
		tap(a, R.id.ibBrightness);
		assertEquals(1f, brightness(a), 0.001f);
		tap(a, R.id.ibBrightness);
		assertEquals(0.05f, brightness(a), 0.001f);

		c.pause().stop().destroy();
		// After destroy the window is back at the user's level.
		assertEquals(128 / 255f, brightness(a), 0.001f);
	}

	@Test
	public void autoBrightnessIsTurnedOffWhileShownAndBackOnPause() {
		android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// Automatic mode is set first; the screen switches the system setting to manual while
		// shown and puts it back on pause.
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		ActivityController<MainActivity> c = open();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		c.pause();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
	}

	// Job 4
	@Test
	public void nightModeButtonShowsWithStarsAloneAndTogglesDimShaderAndAnimation() {
		// Stars alone are enough to show the night-mode button, unlike the default setup in the
		// next test.
		prefs.setBoolean("ANIM_STAR_ENABLED", true);
		// frames come only as the clock moves, as on a display, so that the stars' endless
		// animations don't keep the looper busy forever
		ShadowChoreographer.setPaused(true);
		MainActivity a = open().get();
		ViewGroup bg = (ViewGroup) a.findViewById(R.id.flBgContainer);
		assertEquals(View.VISIBLE, a.btnNightMode.getVisibility());
		assertEquals(View.VISIBLE, a.ivShader.getVisibility());
		// night mode is on at first: dim, shader shown, no stars
		assertEquals(0.05f, brightness(a), 0.001f);
		assertEquals(255, a.ivShader.getImageAlpha());
		// One child and no star views while night mode is on.
		assertEquals(1, bg.getChildCount());

		// Turning night mode off gives full brightness and adds star views; the shader fades to
		// alpha 0 within 400 ms.
		tap(a, R.id.ibNightMode);
		assertEquals(1f, brightness(a), 0.001f);
		assertTrue(bg.getChildCount() > 1);
		idle(400);
		assertEquals(0, a.ivShader.getImageAlpha());

		// the next brightness tap after night mode off dims
		tap(a, R.id.ibBrightness);
		assertEquals(0.05f, brightness(a), 0.001f);

		// Three taps flip the mode three times, ending with night mode on.
		tap(a, R.id.ibNightMode);
		tap(a, R.id.ibNightMode);
		tap(a, R.id.ibNightMode);
		assertEquals(0.05f, brightness(a), 0.001f);
		assertEquals(255, a.ivShader.getImageAlpha());
		// no new stars; the last ones are gone after their 3 s
		idle(3100);
		assertEquals(1, bg.getChildCount());
		// and the next brightness tap after night mode on brightens
		tap(a, R.id.ibBrightness);
		assertEquals(1f, brightness(a), 0.001f);
	}

	@Test
	public void withoutBackgroundOrAnimationThereIsNoNightModeButton() {
		MainActivity a = open().get();
		// With default settings, neither a background nor the star animation is on.
		assertEquals(View.GONE, a.btnNightMode.getVisibility());
		assertEquals(View.GONE, a.ivShader.getVisibility());
	}

	// Job 5
	@Test
	public void statusBarOptionChoosesTheThemeAndAChangeRestartsTheScreen() {
		ActivityController<MainActivity> c = open();
		MainActivity a = c.get();
		// By default there is no status bar, so the window has the fullscreen flag.
		assertTrue(isFullscreen(a));
		c.pause();
		// The option changes while paused; on resume the screen sees the difference, finishes and
		// starts a new instance of itself.
		prefs.setBoolean("SHOW_TOP_STATUS_BAR", true);
		c.resume();
		assertTrue(a.isFinishing());
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

		// Built from the restart intent, the new instance reads the option on create, so it is not
		// fullscreen and does not restart again.
		MainActivity b = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertFalse(isFullscreen(b));
		assertFalse(b.isFinishing());
	}

	static boolean isFullscreen(MainActivity a) {
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	// Job 8
	@Test
	public void editButtonSlidesTheMenuInAndOutAndItsButtonsOpenTheirScreens() {
		MainActivity a = open().get();
		ShadowActivity sa = shadowOf(a);
		View menu = a.findViewById(R.id.overflowMenu);
		// The overflow menu stays hidden until the edit button is tapped.
		assertEquals(View.GONE, menu.getVisibility());
		tap(a, R.id.ibEdit);
		assertTrue(a.isEditMenuVisible);
		assertEquals(View.VISIBLE, menu.getVisibility());

		tap(a, R.id.ibOverflowHelp);
		// getNextStartedActivity removes the intent it returns, so each assertion sees only the
		// start made by the tap just before it.
		assertEquals(HelpActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		tap(a, R.id.ibOverflowClock);
		Intent options = sa.getNextStartedActivity();
		assertEquals(ClockOptions.class.getName(), options.getComponent().getClassName());
		// The clock options screen is started as a new task.
		assertTrue((options.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		tap(a, R.id.ibOverflowColor);
		ShadowActivity.IntentForResult themes = sa.getNextStartedActivityForResult();
		assertEquals(ThemeMainOptions.class.getName(), themes.intent.getComponent().getClassName());
		// The theme list is started for a result with request code 103, the same code the back
		// test below feeds to onActivityResult.
		assertEquals(103, themes.requestCode);
		tap(a, R.id.ibOverflowFont);
		assertEquals(FontSelect.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());

		tap(a, R.id.ibEdit);
		// A second tap on the edit button hides the menu again.
		assertFalse(a.isEditMenuVisible);
	}

	@Test
	public void theAppStaysMarkedRunningWhileOneScreenFollowsAnotherAndNotInTheBackground() {
		ActivityController<MainActivity> clock = open();
		// the clock stops only after the screen it opened has come up
		clock.pause();
		ActivityController<ThemeMainOptions> themes = Robolectric.buildActivity(ThemeMainOptions.class).setup();
		clock.stop();
		assertTrue(prefs.getBoolean(Consts.KEY_IS_APP_RUNNING, false));
		themes.pause().stop();
		// Stopping the theme screen with no screen after it clears the flag; restarting it sets
		// the flag again.
		assertFalse(prefs.getBoolean(Consts.KEY_IS_APP_RUNNING, true));
		themes.restart().resume();
		assertTrue(prefs.getBoolean(Consts.KEY_IS_APP_RUNNING, false));
	}

	// Job 10
	@Test
	public void backLeavesResizeModeThenClosesEditMenuThenBottomMenusThenLeaves() {
		MainActivity a = open().get();
		// Stands in for the theme list returning the resize command, which opens resize mode and
		// hides the bottom menus.
		a.onActivityResult(103, android.app.Activity.RESULT_OK,
				new Intent().putExtra("RESULT_THEME_CMD", Consts.ThemeCmd.RESIZE_CLOCK.toString()));
		idle(0);
		assertTrue(a.isResizeClockVisible);
		assertFalse(a.isBottomMenuVisible);

		// Each back press undoes one layer, from resize mode through the edit menu to the bottom
		// menus; only the fourth press finishes.
		a.onBackPressed();
		assertFalse(a.isResizeClockVisible);
		assertTrue(a.isBottomMenuVisible);
		tap(a, R.id.ibEdit);
		a.onBackPressed();
		assertFalse(a.isEditMenuVisible);
		assertTrue(a.isBottomMenuVisible);
		a.onBackPressed();
		assertFalse(a.isBottomMenuVisible);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	// Job 13
	@Test
	public void buyButtonShowsWhileNotBoughtAndBuyingIsRefused() {
		MainActivity a = open().get();
		assertEquals(View.VISIBLE, a.btnBuy.getVisibility());
		tap(a, R.id.ibBuy);
		assertEquals("Purchases are not available in this build", ShadowToast.getTextOfLatestToast());
		// Tapping buy only shows a toast; the purchase state stays false.
		assertFalse(new BuyLibrary(a).isAppBought());

		// The bought flag is static, so it is reset in finally to keep other tests on the unbought
		// path even if the assertion fails.
		BuyLibrary.setBoughtForTest(true);
		try {
			assertEquals(View.GONE, open().get().btnBuy.getVisibility());
		} finally {
			BuyLibrary.setBoughtForTest(false);
		}
	}
}
