/*
 * Opens the font screen from the clock's edit menu and compares typefaces by the family name their
 * Robolectric shadow keeps, which here is the asset path. The first test checks two things: a free
 * sample is saved and drawn by the clock, while a pack font that has not been bought shows a toast
 * and changes nothing. The second forces the purchase, taps every sample, and checks that each
 * maps to its own key and file, matching what TextSizeUtil hands the clock.
 */
package com.telvovia.NightAlarmDisplay.app.fonts;

import android.graphics.Typeface;
import android.widget.TextView;

import com.reptilemobile.BuyLibrary.BuyLibrary;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.OptionsScreensUser;
import com.telvovia.NightAlarmDisplay.app.geom.TextSizeUtil;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static com.telvovia.NightAlarmDisplay.app.OptionsScreensUser.drawnTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The font screen, from the clock's edit menu (a typeface tells its asset path in the host's legacy graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FontSelectTest {

	/**
	 * Resets the static purchase flag after every test, so the bought state set in one test does
	 * not reach the next.
	 */
	@After
	public void notBought() {
		BuyLibrary.setBoughtForTest(false);
	}

	private static String file(Typeface typeface) {
		return shadowOf(typeface).getFontDescription().getFamilyName();
	}

	private static String font() {
		// Gives null while no font has been stored.
		return new PrefsSwitch(RuntimeEnvironment.getApplication()).getString("KEY_TEXT_FONT", null);
	}

	@Test
	public void aFreeSampleIsTheClocksFontAPackFontAsksToBuy() {
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowFont);
		assertEquals(FontSelect.class, user.screen().getClass());
		TextView sample = user.view(R.id.textViewSampleClock2);
		assertEquals("fonts/aaaiight.ttf", file(sample.getTypeface()));

		user.tap(R.id.textViewFontPack2_5);
		assertEquals(FontSelect.class, user.screen().getClass());
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// The stored key is still fontLCD, so the refused tap saved nothing.
		assertEquals("fontLCD", font());

		user.tap(R.id.textViewSampleClock2);
		assertEquals(MainActivity.class, user.screen().getClass());
		assertEquals("fontSkate", font());
		// The first text the clock view draws uses the same file as the sample that was tapped.
		assertEquals("fonts/aaaiight.ttf", file(drawnTexts(user.view(R.id.nightClockView)).get(0).typeface));
	}

	@Test
	public void eachFontShownIsTheFileTheClockDrawsWith() {
		BuyLibrary.setBoughtForTest(true);
		FontSelect screen = (FontSelect) OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowFont).screen();
		Set<String> keys = new HashSet<String>();
		Set<String> files = new HashSet<String>();
		// Pack 0 holds the ten free samples; packs 1 to 3 hold sixteen each, so 10 + 3 × 16 = 58
		// views are visited.
		for (int pack = 0; pack <= 3; pack++) {
			for (int n = 1; n <= (pack == 0 ? 10 : 16); n++) {
				String name = pack == 0 ? "textViewSampleClock" + n : "textViewFontPack" + pack + "_" + n;
				// Ids are looked up by name at runtime, because they are built from pack and
				// number.
				TextView view = (TextView) screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
				view.performClick();
				String shown = file(view.getTypeface());
				// The view name is the failure message, so a mismatch tells which sample broke.
				assertEquals(name, shown, file(new TextSizeUtil(screen).getTextFont()));
				if (pack > 0) {
					assertEquals("font" + pack + "_" + n, font());
					// For example, pack 2, number 5 must store font2_5 and show fonts/2_5.ttf.
					assertEquals("fonts/" + pack + "_" + n + ".ttf", shown);
				}
				keys.add(font());
				files.add(shown);
			}
		}
		// Both sets drop duplicates, so 58 entries mean no two samples share a key or a file.
		assertEquals(58, keys.size());
		assertEquals(58, files.size());
	}
}
