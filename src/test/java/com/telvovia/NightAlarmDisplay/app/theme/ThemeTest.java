/*
 * Drives theme choice through OptionsScreensUser, which starts the clock and follows taps, list
 * item clicks and menu actions across the screens they open. The tests then check the colours the
 * clock view draws, the background image, the stored theme keys, and which list positions need a
 * purchase. Legacy graphics and a fixed 360x640 dp portrait xhdpi screen keep layout and drawing
 * the same on each run. The purchase flag is static, so it is cleared after every test.
 */
package com.telvovia.NightAlarmDisplay.app.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.reptilemobile.BuyLibrary.BuyLibrary;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.OptionsScreensUser;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.telvovia.NightAlarmDisplay.app.OptionsScreensUser.drawnTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The theme list, from the clock's edit menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ThemeTest {

	@After
	public void notBought() {
		BuyLibrary.setBoughtForTest(false);
	}

	/**
	 * A new PrefsSwitch per call, so each read sees what is stored now.
	 */
	private static PrefsSwitch prefs() {
		return new PrefsSwitch(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aChosenThemeIsWhatTheClockShows() {
		// Edit, colour and theme buttons open the theme list; item 2 is chosen and the preview tap
		// applies it.
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowColor, R.id.selectTheme)
				.item(R.id.listBgs, 2).tap(R.id.ivPreview);
		// "Sweet orange": white clock, red date, bg_img2 under a white tint, bubbles
		List<OptionsScreensUser.Drawn> drawn = drawnTexts(user.view(R.id.nightClockView));
		// Colours are ARGB ints; entries 0 and 4 of what the clock view draws are the clock and
		// date texts.
		assertEquals(0xffffffff, drawn.get(0).color);
		assertEquals(0xffff0000, drawn.get(4).color);
		ImageView background = user.view(R.id.imageViewMainBackground);
		assertNotNull(background.getDrawable());
		assertEquals("bg_img2", prefs().getString("bgAdress", ""));
		assertEquals("fontPewex", prefs().getString("KEY_TEXT_FONT", ""));

		user.tap(R.id.ibNightMode);
		// Turning night mode off with this theme adds 20 star views on top of the one base child;
		// the second tap turns it on again.
		assertEquals(1 + 20, ((ViewGroup) user.view(R.id.flBgContainer)).getChildCount());
		user.tap(R.id.ibNightMode);
	}

	@Test
	public void theFirstFourThemesAreFreeTheOthersGoToBuying() {
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowColor, R.id.selectTheme);
		ThemeAdapter adapter = (ThemeAdapter) ((TwoWayView) user.view(R.id.listBgs)).getAdapter();
		// Positions 0..3 are free: the current position follows the click, no toast appears and
		// the star is hidden. From 4 to 19 the position stays at 3, the last free one chosen, a
		// toast appears and the star shows; e.g. position 7 leaves currentPos at 3.
		for (int position = 0; position < 20; position++) {
			ShadowToast.reset();
			user.item(R.id.listBgs, position);
			boolean free = position < 4;
			assertEquals(position + "", free ? position : 3, adapter.currentPos);
			assertEquals(position + "", free, ShadowToast.getTextOfLatestToast() == null);
			View cell = adapter.getView(position, null, (ViewGroup) user.view(R.id.listBgs));
			assertEquals(position + "", free ? View.GONE : View.VISIBLE, cell.findViewById(R.id.imageStar).getVisibility());
		}

		// Once bought, the last theme can be chosen and its star is hidden.
		BuyLibrary.setBoughtForTest(true);
		user.item(R.id.listBgs, 19);
		assertEquals(19, adapter.currentPos);
		assertEquals(View.GONE, adapter.getView(19, null, (ViewGroup) user.view(R.id.listBgs))
				.findViewById(R.id.imageStar).getVisibility());
	}

	@Test
	public void doneWithoutChoosingKeepsTheCurrentTheme() {
		// Theme 3 is chosen and confirmed with Done.
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowColor, R.id.selectTheme)
				.item(R.id.listBgs, 3).menu(R.id.action_done);
		// Reopening the list and pressing Done without a choice keeps theme 3's background, font
		// and image.
		user.tap(R.id.ibEdit, R.id.ibOverflowColor, R.id.selectTheme).menu(R.id.action_done);
		assertEquals("bg_img3", prefs().getString("bgAdress", null));
		assertEquals("fontSkate", prefs().getString("KEY_TEXT_FONT", null));
		assertNotNull(((ImageView) user.view(R.id.imageViewMainBackground)).getDrawable());
	}
}
