/*
 * Tests the share prompt: ShareHelper counts clock exits in the "prefs" preferences and opens
 * ShareActivity at set counts, and the prompt's buttons start send and view intents. startedShare
 * pops the application's queue of started activities until it finds a ShareActivity start, because
 * the clock also starts other screens such as the tutorial. The counter is primed before each
 * scenario and read back afterwards to check when it moves.
 */
package com.telvovia.NightAlarmDisplay.app.share;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The tests write the start counter into this file and read it back, so the helper is shown to
	 * use the same file.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);

	/** The next ShareActivity start, skipping other screens (the clock opens the tutorial). */
	private Intent startedShare() {
		Intent i;
		// Non-share intents are dropped as they are popped; null means the queue emptied without a
		// share start.
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(ShareActivity.class.getName())) {
				return i;
			}
		}
		return null;
	}

	private static Intent tap(ShareActivity share, int id) {
		share.findViewById(id).performClick();
		// The click's listener runs at once; after the idle, the intent it started is taken from
		// this activity's queue.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(share).getNextStartedActivity();
	}

	@Test
	public void leavingTheClockTheTenthTimeOpensSharePromptWhoseButtonsWork() {
		// With the counter at 9, the clock's next exit is the tenth.
		prefs.edit().putInt(ShareHelper.KEY_NMB_OF_STARTS, 9).commit();
		// Running the clock to destroy is what triggers the count and the prompt.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		Intent opened = startedShare();
		assertNotNull(opened);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened).setup().get();
		String url = share.getString(R.string.app_url);

		// Each button starts one intent; the send text ends with the app URL and each link carries
		// that URL.
		Intent send = tap(share, R.id.ibShare);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
		assertEquals("http://www.facebook.com/sharer.php?u=" + url, tap(share, R.id.ibFacebook).getDataString());
		assertEquals("https://plus.google.com/share?url={" + url + "}", tap(share, R.id.ibGoogle).getDataString());
		assertEquals("http://twitter.com/share?url=" + url, tap(share, R.id.ibTwitter).getDataString());
		assertEquals(url, tap(share, R.id.ibGooglePLay).getDataString());
		assertFalse(share.isFinishing());
		// Only the OK button finishes the prompt; the share buttons leave it open.
		tap(share, R.id.ibOk);
		assertTrue(share.isFinishing());
	}

	@Test
	public void promptOpensOnCountTenAndEveryFiveHundredAfter() {
		List<Integer> shownAt = new ArrayList<Integer>();
		for (int[] counts : new int[][] { { 1, 12 }, { 505, 515 }, { 1005, 1011 } }) {
			// Priming at start - 1 makes the first call count start; checking after every call
			// ties each prompt to one count, e.g. 505..515 catches only 510.
			prefs.edit().putInt(ShareHelper.KEY_NMB_OF_STARTS, counts[0] - 1).commit();
			for (int count = counts[0]; count <= counts[1]; count++) {
				ShareHelper.startShareActv(true, app);
				if (startedShare() != null) {
					shownAt.add(count);
				}
			}
		}
		assertEquals(Arrays.asList(10, 510, 1010), shownAt);
		// A final count of 1011 shows each of the 30 calls raised it by exactly one.
		assertEquals(1011, prefs.getInt(ShareHelper.KEY_NMB_OF_STARTS, 0));
	}

	@Test
	public void dontShowAgainStopsThePromptAndTheCount() {
		ActivityController<ShareActivity> ctrl = Robolectric.buildActivity(ShareActivity.class).setup();
		((CheckBox) ctrl.get().findViewById(R.id.cbDontShow)).performClick();
		tap(ctrl.get(), R.id.ibOk);
		ctrl.pause().stop().destroy();

		prefs.edit().putInt(ShareHelper.KEY_NMB_OF_STARTS, 9).commit();
		ShareHelper.startShareActv(true, app);
		assertNull(startedShare());
		// The counter stays at 9, so after opting out the helper neither opens the prompt nor
		// counts.
		assertEquals(9, prefs.getInt(ShareHelper.KEY_NMB_OF_STARTS, 0));
	}
}
