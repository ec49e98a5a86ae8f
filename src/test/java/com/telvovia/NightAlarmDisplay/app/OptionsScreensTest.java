/*
 * Robolectric tests use OptionsScreensUser to walk from the clock's edit menu into its options
 * screens and its themes hub. Each test checks the screen that opens and the effect of a tap. The
 * effect may be a stored value read back by key through PrefsSwitch, the show flags of
 * NightClockView, or the texts, colours and glow the clock view draws. Every test starts a new
 * clock, and the fixed screen qualifiers give the same view sizes, so the fractional touch points
 * land on the same spots.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.bgpicker.BgSource;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;
import com.telvovia.NightAlarmDisplay.app.options.OptionSwitch;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;
import com.telvovia.NightAlarmDisplay.views.NightClockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.List;

import static com.telvovia.NightAlarmDisplay.app.OptionsScreensUser.drawnTexts;
import static com.telvovia.NightAlarmDisplay.app.OptionsScreensUser.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The clock options, visibility, autohide, themes hub, colours and glow screens, from the clock's edit menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class OptionsScreensTest {

	/**
	 * A new PrefsSwitch on the application is made on each call, so every read gets the value
	 * stored at that moment.
	 */
	private static PrefsSwitch prefs() {
		return new PrefsSwitch(RuntimeEnvironment.getApplication());
	}

	private static NightClockView clockView(OptionsScreensUser user) {
		return user.view(R.id.nightClockView);
	}

	private static String date() {
		// Today's date in the medium format of the app's locale. Tests match it as a prefix or a
		// substring of what the clock draws, never as the whole text.
		return android.text.format.DateFormat.getMediumDateFormat(RuntimeEnvironment.getApplication()).format(new Date());
	}

	/** The lines the clock shows now: "date", "alarm", "battery". */
	private static String lines(OptionsScreensUser user) {
		NightClockView clock = clockView(user);
		// Builds the line list from the view's flags: all three on gives "date alarm battery", and
		// only alarm gives "alarm " with its trailing space.
		return (clock.showDate ? "date " : "") + (clock.showAlarm ? "alarm " : "") + (clock.showBattery ? "battery" : "");
	}

	@Test
	public void clockOptionsOpenTheirScreensAndStoreTheSwitches() {
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowClock);
		assertEquals(ClockOptions.class, user.screen().getClass());

		user.tap(R.id.set_date_format_options);
		// The date-format row leaves the app, so its intent has no component and is recorded in
		// outside.
		assertEquals(Settings.ACTION_DATE_SETTINGS, user.outside.intent.getAction());
		assertEquals(ClockVisibilityOptions.class, user.tap(R.id.visibility_options).screen().getClass());
		assertEquals(ClockAutohideOptions.class, user.back().tap(R.id.autohide_options).screen().getClass());
		user.back();

		// gestures are on until turned off (as the clock reads them), so the switch shows on
		assertTrue(((OptionSwitch) user.view(R.id.switch_gestures)).isChecked());
		user.tap(R.id.switch_gestures, R.id.switch_start_app_when_charging, R.id.switch_auto_lock);
		// The default true makes a stored false distinguishable from a value never written.
		assertFalse(prefs().getBoolean("KEY_GESTURES", true));
		assertTrue(prefs().getBoolean("startAppIfCharging", false));
		// no lock configured: auto lock stays off and is not stored
		assertFalse(((OptionSwitch) user.view(R.id.switch_auto_lock)).isChecked());
		assertFalse(prefs().getBoolean("AUTO_LOCK", false));
	}

	@Test
	public void autoLockIsStoredWhenTheLockIsConfiguredAndLocksTheClock() {
		// An active device admin for the app's receiver and an enabled lock pattern give the
		// auto-lock switch a configured lock to act on.
		android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager)
				RuntimeEnvironment.getApplication().getSystemService(android.content.Context.DEVICE_POLICY_SERVICE);
		org.robolectric.Shadows.shadowOf(dpm).setActiveAdmin(new android.content.ComponentName(
				RuntimeEnvironment.getApplication(), com.telvovia.NightAlarmDisplay.app.lock.AdminReceiver.class));
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCK_PATTERN_ENABLED, 1);

		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowClock, R.id.switch_auto_lock);
		assertTrue(prefs().getBoolean("AUTO_LOCK", false));
		user.back();
		// Lets 11 seconds of app time pass on the clock screen before checking that the clock
		// locked itself.
		OptionsScreensUser.wait(11000);
		assertTrue(prefs().getBoolean("LOCK_ENABLED", false));
	}

	@Test
	public void dateLineAndWeekdaySwitchesShowOnTheClock() {
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowClock, R.id.visibility_options,
				R.id.show_weekdays).back().back();
		// With weekdays on, the date still appears among the clock's drawn texts.
		assertTrue(texts(clockView(user)).contains(date()));

		user.tap(R.id.ibOverflowClock, R.id.visibility_options, R.id.show_date_switch);
		// Turning the date line off also hides the weekday switch that depends on it.
		assertEquals(View.GONE, user.view(R.id.show_weekdays).getVisibility());
		user.back().back();
		// No drawn text may start with the date once its line is off.
		for (String text : texts(clockView(user))) {
			assertFalse(text.startsWith(date()));
		}
	}

	@Test
	public void autohideHidesWhatIsOnAndKeepsWhatIsOff() {
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowClock, R.id.autohide_options,
				R.id.switch_autohide_date_line, R.id.switch_autohide_info_line).back().back();
		assertEquals("date alarm battery", lines(user));
		// After 12.5 s only the alarm flag stays set: the date and battery lines hide, and the
		// alarm line, whose autohide was not switched, stays.
		OptionsScreensUser.wait(12500);
		assertEquals("alarm ", lines(user));
		// a touch brings them back
		user.touch(R.id.rlMain, 0.5f, 0.1f);
		assertEquals("date alarm battery", lines(user));
	}

	@Test
	public void withTheDateLineOffTheDateStaysHiddenAndItsAutohideAndColourRowsGo() {
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowClock, R.id.autohide_options,
				R.id.switch_autohide_date_line).back().tap(R.id.visibility_options, R.id.show_date_switch).back()
				.tap(R.id.autohide_options);
		assertEquals(View.GONE, user.view(R.id.switch_autohide_date_line).getVisibility());
		user.back().back().tap(R.id.ibOverflowColor, R.id.selectSetColors);
		assertEquals(View.GONE, user.view(R.id.set_date_color).getVisibility());
		user.back().back();
		OptionsScreensUser.wait(12500);
		user.touch(R.id.rlMain, 0.5f, 0.1f);
		// The touch brings back alarm and battery but not the date, because its line is off; there
		// is no trailing space since battery comes last.
		assertEquals("alarm battery", lines(user));
	}

	@Test
	public void themesHubOpensItsScreensHandsBackClockSizeAndStoresTheStatusBar() {
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowColor);
		int[] rows = {R.id.selectTheme, R.id.selectSetColors, R.id.selectSetCustomBg, R.id.selectSetGlowing, R.id.selectBgAnimation};
		Class<?>[] screens = {SetTheme.class, ColorMainOptions.class, BgSource.class, GlowMainOptions.class, BgAnimOptions.class};
		// rows[i] must open screens[i], so the two arrays have to stay the same length and in
		// matching order.
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i], user.tap(rows[i]).screen().getClass());
			user.back();
		}
		// The clock-size row opens no screen; it closes the hub and shows the resize control on
		// the clock.
		assertTrue(user.tap(R.id.selectSetClockSize).clock().isResizeClockVisible);

		// The clock instance is kept so the later comparison can tell that a new one replaced it.
		MainActivity before = user.back().clock();
		user.tap(R.id.ibOverflowColor, R.id.switchTopNotifs);
		assertTrue(prefs().getBoolean("SHOW_TOP_STATUS_BAR", false));
		// the clock starts anew for the status bar
		assertNotEquals(before, user.back().clock());
	}

	@Test
	public void coloursChosenAreTheColoursTheClockDraws() {
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowColor, R.id.selectSetColors);
		user.tap(R.id.set_clock_color).pickColor(1 / 3f, 1f, 0f);
		user.tap(R.id.set_am_pm_color).choose(0).pickColor(2 / 3f, 1f, 0f);
		user.tap(R.id.set_date_color).pickColor(0.9f, 1f, 0f);
		user.tap(R.id.set_alarm_color).pickColor(0.5f, 1f, 0f);
		user.tap(R.id.set_bg_color).pickColor(0.1f, 1f, 0.8f);
		int[] colours = {prefs().getInt("textFontColor", 0), prefs().getInt("periodAmPmColor", 0), prefs().getInt("dateColor", 0),
				prefs().getInt("infoColor", 0), prefs().getInt("bgColor", 0)};
		// Only the first two colours are checked channel by channel; the remaining ones are
		// checked only through what the clock draws.
		assertTrue(Color.blue(colours[0]) > 250 && Color.red(colours[0]) < 5);
		assertTrue(Color.green(colours[1]) > 250 && Color.blue(colours[1]) < 5);

		user.back().back();
		List<OptionsScreensUser.Drawn> drawn = drawnTexts(clockView(user));
		// Index 0 of the drawn texts is the time and index 2 is the AM/PM marker, as the test
		// below confirms by its trailing "M".
		assertEquals(colours[0], drawn.get(0).color);
		assertEquals(colours[1], drawn.get(2).color);
		for (OptionsScreensUser.Drawn text : drawn) {
			if (text.text.startsWith(date())) assertEquals(colours[2], text.color);
			// The info line reads "No alarm set" when no alarm is set, and must use the info
			// colour.
			if (text.text.equals("No alarm set")) assertEquals(colours[3], text.color);
		}
		assertEquals(colours[4], ((ColorDrawable) user.view(R.id.rlMain).getBackground()).getColor());
		// Five distinct values prove that each pick landed in its own key; two keys swapped or
		// sharing a value would fail here.
		assertEquals(5, new java.util.HashSet<Integer>(java.util.Arrays.asList(colours[0], colours[1], colours[2], colours[3], colours[4])).size());
	}

	@Test
	public void amPmSameAsClockStoresTheMarkerAndFollowsTheClockColourAndACustomWhiteStaysWhite() {
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowColor, R.id.selectSetColors);
		user.tap(R.id.set_am_pm_color).choose(0).pickColor(2 / 3f, 1f, 0f);
		user.tap(R.id.set_am_pm_color).choose(1);
		// Choosing "same as clock" stores the marker constant instead of a colour.
		assertEquals(Consts.KEY_PERIOD_CLOCK_COLOR, prefs().getInt("periodAmPmColor", 0));
		user.tap(R.id.set_clock_color).pickColor(1 / 3f, 1f, 0f).back().back();
		List<OptionsScreensUser.Drawn> drawn = drawnTexts(clockView(user));
		assertTrue(drawn.get(2).text.endsWith("M"));
		// With the marker stored, the AM/PM text is drawn in whatever the clock colour currently
		// is.
		assertEquals(prefs().getInt("textFontColor", 0), drawn.get(2).color);

		// white, the marker's own value, picked as a custom colour
		user.tap(R.id.ibOverflowColor, R.id.selectSetColors, R.id.set_am_pm_color).choose(0).pickColor(0f, 0f, 0f).back().back();
		int white = drawnTexts(clockView(user)).get(2).color;
		// A custom pure white must be drawn as white, not read as the marker and replaced by the
		// clock colour.
		assertTrue(Color.red(white) > 250 && Color.green(white) > 250 && Color.blue(white) > 250);

		// in 24-hour mode there is no AM/PM, and no row for its colour
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
		user.tap(R.id.ibOverflowColor, R.id.selectSetColors);
		assertEquals(View.GONE, user.view(R.id.set_am_pm_color).getVisibility());
	}

	@Test
	public void clockGlowOffDrawsTheTimeWithoutItsShadow() {
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowColor, R.id.selectSetGlowing,
				R.id.show_clock_blur).back().back();
		List<OptionsScreensUser.Drawn> drawn = drawnTexts(clockView(user));
		int timeDraws = 0;
		int dateDraws = 0;
		for (OptionsScreensUser.Drawn text : drawn) {
			// Every draw of the time's text is counted and must carry no shadow; exactly one draw
			// is allowed.
			if (text.text.equals(drawn.get(0).text)) timeDraws++;
			if (text.text.equals(drawn.get(0).text)) assertEquals(0f, text.glow, 0f);
			// the date keeps its glow: drawn again with a shadow
			if (text.text.startsWith(date()) && text.glow > 0) dateDraws++;
		}
		assertEquals(1, timeDraws);
		// The date, whose glow was left on, is drawn once with a shadow radius above zero.
		assertEquals(1, dateDraws);
	}
}
