/*
 * Robolectric tests drive the help screen, which is reached from the clock's edit menu or from a
 * host screen's action-bar help item. Each test then taps its preference rows and checks the
 * screen or intent each row starts. The helpers build the help screen and run the main looper,
 * find a row by its string-resource key among the list adapter's items and click it, and return
 * the next intent started. Other tests cover the email row's fallback to the contact page, the
 * version row's refresh and copy, the trial countdown ticking only while shown, and the change log
 * text. The bought flag that one test sets is cleared after every test.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.reptilemobile.BuyLibrary.BuyLibrary;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;
import com.telvovia.NightAlarmDisplay.app.share.ShareActivity;
import com.telvovia.NightAlarmDisplay.app.wizard.WelcomeTutorialWizardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void notBought() {
		// Puts the purchase state back to not bought, so the full-version state set by the
		// version-row test does not reach later tests.
		BuyLibrary.setBoughtForTest(false);
	}

	/** The next started screen of the given class, skipping others (the clock opens the tutorial). */
	private static Intent started(Activity actv, Class<?> cls) {
		Intent i;
		// Each call removes the intent it returns, so screens skipped here are gone for good.
		// Intents with no component never match.
		while ((i = shadowOf(actv).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Runs the tasks already due on the main looper without moving the clock on, so work the
	 * screen posts while starting or after a click has happened before the asserts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Walks every adapter position and matches only Preference items whose key is the string of
	 * keyId. It clicks with no row view, runs the looper and returns the next started intent, or
	 * null if the row starts nothing, as the version row does. A missing key fails the test.
	 */
	private static Intent tapRow(HelpActivity help, int keyId) {
		ListView list = help.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int pos = 0; pos < adapter.getCount(); pos++) {
			Object item = adapter.getItem(pos);
			if (item instanceof Preference && help.getString(keyId).equals(((Preference) item).getKey())) {
				list.performItemClick(null, pos, pos);
				idle();
				return shadowOf(help).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + help.getString(keyId));
	}

	private static HelpActivity help(Intent intent) {
		// setup() takes the activity through create, start and resume, so the preference rows
		// exist when this returns.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		idle();
		return help;
	}

	/**
	 * Gathers the text of every TextView under v, depth first, each followed by a newline. A group
	 * holding TextViews "A" and "B" gives "A\nB\n", and any other leaf view gives "".
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return all.toString();
	}

	private Preference pref(HelpActivity help, int keyId) {
		return help.findPreference(help.getString(keyId));
	}

	@Test
	public void editMenuOpensHelpWhoseRowsStartTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// The overflow help button is only reached after the edit button is clicked, so the order
		// of the two clicks matters.
		main.findViewById(R.id.ibEdit).performClick();
		main.findViewById(R.id.ibOverflowHelp).performClick();
		idle();
		// Skips the tutorial the clock opens by itself on its first start.
		Intent toHelp = started(main, HelpActivity.class);
		assertNotNull(toHelp);
		HelpActivity help = help(toHelp);

		assertEquals(WelcomeTutorialWizardActivity.class.getName(),
				tapRow(help, R.string.welcome_tutorial).getComponent().getClassName());

		Intent share = tapRow(help, R.string.description_share);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(help.getString(R.string.app_url)));

		assertEquals(Uri.parse(help.getString(R.string.app_url)), tapRow(help, R.string.title_rate).getData());
		assertEquals(Uri.parse(help.getString(R.string.tutorial_movie_url)),
				tapRow(help, R.string.tutorial_movie).getData());
		assertEquals(Uri.parse(help.getString(R.string.developer_website)),
				tapRow(help, R.string.go_to_dev_website).getData());

		// The email row wraps the mail intent in a chooser, so the mail itself is read from the
		// chooser's EXTRA_INTENT.
		Intent chooser = tapRow(help, R.string.title_email_dev);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(help.getString(R.string.developer_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void actionBarHelpItemOfAHostScreenOpensHelp() {
		ShareActivity host = Robolectric.buildActivity(ShareActivity.class).setup().get();
		idle();
		host.findViewById(R.id.menu_item_help).performClick();
		idle();
		assertNotNull(started(host, HelpActivity.class));
	}

	@Test
	public void emailWithNoMailAppToastsAndOpensTheContactPage() {
		// With activity checking on, a started intent that no activity resolves fails. Only the
		// contact-page VIEW intent is given a handler below, so the mail intent finds none.
		shadowOf(app).checkActivities(true);
		HelpActivity help = help(new Intent(app, HelpActivity.class));
		Intent contact = new Intent(Intent.ACTION_VIEW, Uri.parse(help.getString(R.string.developer_website_contact)));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(contact, browser);

		Intent opened = tapRow(help, R.string.title_email_dev);

		assertEquals(help.getString(R.string.no_email_clients), ShadowToast.getTextOfLatestToast());
		assertEquals(contact.getData(), opened.getData());
	}

	@Test
	public void versionRowShowsStateAndATapRefreshesItAndCopiesTheText() {
		HelpActivity help = help(new Intent(app, HelpActivity.class));
		Preference version = pref(help, R.string.title_version);
		String summary = version.getSummary().toString();
		// Expected summary: the version, two spaces, the device id label, and at the end the
		// purchase state.
		assertTrue(summary, summary.startsWith("1.0  " + help.getString(R.string.device_id)));
		assertTrue(summary, summary.endsWith("Not bought"));

		// bought meanwhile: the refresh shows it and drops the trial row
		BuyLibrary.setBoughtForTest(true);
		// The returned intent is ignored; the click only refreshes the row, copies its text and
		// re-reads the purchase state.
		tapRow(help, R.string.title_version);

		summary = version.getSummary().toString();
		assertTrue(summary, summary.endsWith("Full version"));
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(summary, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(help.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast());
		// Once the app is bought, the refresh removes the trial row entirely.
		assertNull(pref(help, R.string.trial_ends));
	}

	@Test
	public void trialRowCountsDownTheSevenDaysFromTheFirstStartEachSecondWhileShown() {
		// The clock is started first, so a first start has happened before the help screen reads
		// the trial.
		Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<HelpActivity> ctrl = Robolectric.buildActivity(HelpActivity.class).setup();
		idle();
		HelpActivity help = ctrl.get();
		PreferenceCategory info = (PreferenceCategory) pref(help, R.string.title_info);
		Preference trial = pref(help, R.string.trial_ends);
		// The trial row sits inside the info category, not at the top level.
		assertEquals(trial, info.findPreference(help.getString(R.string.trial_ends)));
		// the stand-in counts wall-clock time, so only the first minutes of the 7 days are certain
		String left = "7d 00:00:00|6d 23:5\\d:\\d\\d";
		assertTrue(trial.getSummary().toString(), trial.getSummary().toString().matches(left));

		// Blanking the summary and moving the clock one second proves the row is rewritten by a
		// repeating tick, not left over from creation.
		trial.setSummary("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(trial.getSummary().toString().matches(left));

		// After pause and stop, three seconds pass with no rewrite, so the tick runs only while
		// the screen is shown.
		ctrl.pause().stop();
		trial.setSummary("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("", trial.getSummary().toString());
	}

	@Test
	public void showChangeLogOpensTheChangeLogText() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.showChangeLog();
		Intent i = started(main, ChangeLogActivity.class);
		assertNotNull(i);
		ChangeLogActivity log = Robolectric.buildActivity(ChangeLogActivity.class, i).setup().get();
		// The change log text must appear somewhere among the TextViews of the window's view tree.
		assertTrue(texts(log.getWindow().getDecorView()).contains(log.getString(R.string.change_log_text)));
	}
}
