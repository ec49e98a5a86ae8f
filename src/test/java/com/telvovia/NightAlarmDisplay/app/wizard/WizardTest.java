/*
 * Tests the welcome tutorial: the clock's first start launches it, its three pages change the
 * title and button labels, and its theme and option pages write settings straight to the "prefs"
 * file. The helpers build the wizard and run the looper; tap also advances one second so a page
 * change posted by the click has run. startedWizard pops the clock's started intents until it
 * finds the wizard. Assertions read the title and both button labels as one string, and compare
 * stored keys with the tutorial's inputs.
 */
package com.telvovia.NightAlarmDisplay.app.wizard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;
import com.telvovia.NightAlarmDisplay.app.theme.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

	/**
	 * The file the tests check for the tutorial flag, theme keys and option switches.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("prefs", Context.MODE_PRIVATE);

	private static Intent startedWizard(MainActivity main) {
		Intent i;
		// Intents that are not the wizard are dropped; null means the clock did not start it.
		while ((i = shadowOf(main).getNextStartedActivity()) != null) {
			if (i.getComponent() != null
					&& i.getComponent().getClassName().equals(WelcomeTutorialWizardActivity.class.getName())) {
				return i;
			}
		}
		return null;
	}

	private static WelcomeTutorialWizardActivity wizard() {
		// Built with no launching intent; the idle runs the setup its pages post.
		WelcomeTutorialWizardActivity w = Robolectric.buildActivity(WelcomeTutorialWizardActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return w;
	}

	private static void tap(WelcomeTutorialWizardActivity w, int id) {
		w.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Title, left and right button texts of the page shown. */
	private static String labels(WelcomeTutorialWizardActivity w) {
		// Joined with "|", e.g. "Welcome|Skip|Next" on the first page.
		return ((TextView) w.findViewById(R.id.wizardTitle)).getText() + "|"
				+ ((Button) w.findViewById(R.id.leftButton)).getText() + "|"
				+ ((Button) w.findViewById(R.id.rightButton)).getText();
	}

	@Test
	public void firstClockStartOpensTheTutorialWhichPagesToFinishAndNotAgain() {
		// No tutorial flag is stored in this test, so the clock's first start launches the wizard.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent opened = startedWizard(main);
		assertNotNull(opened);
		WelcomeTutorialWizardActivity w = Robolectric.buildActivity(WelcomeTutorialWizardActivity.class, opened)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Welcome|Skip|Next", labels(w));
		// Next moves forward and Back moves back; on the last page the right button reads Finish
		// and only that tap finishes.
		tap(w, R.id.rightButton);
		assertEquals("Choose a theme|Back|Next", labels(w));
		tap(w, R.id.rightButton);
		assertEquals("Clock options|Back|Finish", labels(w));
		tap(w, R.id.leftButton);
		assertEquals("Choose a theme|Back|Next", labels(w));
		tap(w, R.id.rightButton);
		assertFalse(w.isFinishing());
		tap(w, R.id.rightButton);
		assertTrue(w.isFinishing());

		assertTrue(prefs.getBoolean("KEY_USER_SAW_TUTORIAL", false));
		// With the flag now stored, a second clock start does not launch the wizard.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(startedWizard(again));
	}

	@Test
	public void skipFromHelpLeavesTheUsersThemeAsItWas() {
		// A colour and font are stored first, to see whether Skip overwrites them.
		prefs.edit().putInt("textFontColor", 0xff0000ff).putString("KEY_TEXT_FONT", "fontSkate").commit();
		WelcomeTutorialWizardActivity w = wizard();
		// the theme page beside the first one is already built
		assertNotNull(w.findViewById(R.id.listBgs));

		// On the first page the left button is Skip; it finishes without writing the theme of the
		// page built beside it.
		tap(w, R.id.leftButton);

		assertTrue(w.isFinishing());
		assertEquals(0xff0000ff, prefs.getInt("textFontColor", 0));
		assertEquals("fontSkate", prefs.getString("KEY_TEXT_FONT", ""));
	}

	@Test
	public void firstFourThemesApplyAtOnceAndTheOthersGoToBuy() {
		WelcomeTutorialWizardActivity w = wizard();
		// One Next reaches the theme page.
		tap(w, R.id.rightButton);
		TwoWayView list = (TwoWayView) w.findViewById(R.id.listBgs);
		Theme fourth = Theme.getThemesList().get(3);

		// Position 3, the fourth theme, is free, so its background and clock colour are written at
		// once with no toast.
		list.performItemClick(null, 3, 3);
		assertEquals(fourth.background, prefs.getString("bgAdress", ""));
		assertEquals(fourth.colorClock, prefs.getInt("textFontColor", 0));
		assertNull(ShadowToast.getTextOfLatestToast());

		// Position 4 is paid: a toast appears and the stored background stays the fourth theme's.
		list.performItemClick(null, 4, 4);
		assertEquals("Purchases are not available in this build", ShadowToast.getTextOfLatestToast());
		assertEquals(fourth.background, prefs.getString("bgAdress", ""));
	}

	@Test
	public void optionsPageSwitchesWriteTheirSettings() {
		WelcomeTutorialWizardActivity w = wizard();
		// Two Nexts reach the options page.
		tap(w, R.id.rightButton);
		tap(w, R.id.rightButton);

		// Touching the row's switch container sets its key; the status-bar key is absent until its
		// own switch is touched, so one switch writes only its own key.
		touch(w.findViewById(R.id.switch_start_app_when_charging).findViewById(R.id.optionSwitchContainer));
		assertTrue(prefs.getBoolean("startAppIfCharging", false));
		assertFalse(prefs.contains("SHOW_TOP_STATUS_BAR"));
		touch(w.findViewById(R.id.switchTopNotifs).findViewById(R.id.optionSwitchContainer));
		assertTrue(prefs.getBoolean("SHOW_TOP_STATUS_BAR", false));
	}

	private static void touch(android.view.View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The up comes 50 ms after the down at the same spot, so the view reads a short tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
