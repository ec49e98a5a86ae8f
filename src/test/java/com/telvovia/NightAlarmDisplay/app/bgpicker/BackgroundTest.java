/*
 * Robolectric tests reach the background source screen from the clock's edit menu through
 * OptionsScreensUser. From there they check the free picker limits, the editor's tint and opacity,
 * and an image picked from storage once the app is bought. Results are read back from stored keys
 * and from the clock's background ImageView. The bought flag set by one test is cleared after
 * every test.
 */
package com.telvovia.NightAlarmDisplay.app.bgpicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.reptilemobile.BuyLibrary.BuyLibrary;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.EditBgColor;
import com.telvovia.NightAlarmDisplay.app.OptionsScreensUser;
import com.telvovia.NightAlarmDisplay.app.crop.FolderListScreen;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Background source, predefined picker, editor and image from storage, from the clock's edit menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class BackgroundTest {

	@After
	public void notBought() {
		// Resets the purchase state so that a bought app from one test does not unlock storage in
		// later tests.
		BuyLibrary.setBoughtForTest(false);
	}

	private static PrefsSwitch prefs() {
		return new PrefsSwitch(RuntimeEnvironment.getApplication());
	}

	private static OptionsScreensUser toSource() {
		return OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowColor, R.id.selectSetCustomBg);
	}

	@Test
	public void sourceOpensThePickerAsksToBuyStorageAndNoneLeavesThePlainColour() {
		// Unbought, the storage row opens nothing and stays on the source screen, showing a toast.
		OptionsScreensUser user = toSource().tap(R.id.select_bg_locally);
		assertEquals(BgSource.class, user.screen().getClass());
		assertNotNull(ShadowToast.getTextOfLatestToast());

		user.tap(R.id.select_bg_predefined).item(R.id.gridviewImgs, 0).menu(R.id.action_done);
		assertNotNull(((ImageView) user.view(R.id.imageViewMainBackground)).getDrawable());
		assertEquals(View.VISIBLE, user.view(R.id.ibNightMode).getVisibility());

		user.tap(R.id.ibEdit, R.id.ibOverflowColor, R.id.selectSetCustomBg, R.id.select_bg_none).back();
		// "None" leaves the background ImageView holding a drawable whose bitmap is null, and
		// hides the shader and the night-mode button.
		assertNull(((BitmapDrawable) ((ImageView) user.view(R.id.imageViewMainBackground)).getDrawable()).getBitmap());
		assertEquals(View.GONE, user.view(R.id.ivShader).getVisibility());
		assertEquals(View.GONE, user.view(R.id.ibNightMode).getVisibility());
	}

	@Test
	public void onlyTheFirstThreeOfTheFirstColumnAreFree() {
		OptionsScreensUser user = toSource().tap(R.id.select_bg_predefined);
		ViewPager pager = user.view(R.id.optBgPickerPager);
		// The pager holds three column lists, each checked cell by cell below.
		assertEquals(3, pager.getChildCount());
		for (int page = 0; page < 3; page++) {
			ListView column = (ListView) pager.getChildAt(page);
			BgAdapter adapter = (BgAdapter) column.getAdapter();
			for (int position = 0; position < adapter.getCount(); position++) {
				// Only positions 0 to 2 of column 0 are free; every other cell shows a star and a
				// toast instead of opening the editor.
				boolean free = adapter.columnNr == 0 && position < 3;
				View cell = adapter.getView(position, null, column);
				assertEquals(free ? View.GONE : View.VISIBLE, cell.findViewById(R.id.imageStar).getVisibility());
				// Clearing the toasts makes null mean that this tap showed none.
				ShadowToast.reset();
				column.performItemClick(cell, position, position);
				OptionsScreensUser.wait(300);
				assertEquals(free, ShadowToast.getTextOfLatestToast() == null);
				// Reading the intent also removes it, so the next cell starts with an empty queue.
				Intent editor = org.robolectric.Shadows.shadowOf(user.screen()).getNextStartedActivity();
				assertEquals(free, editor != null);
				if (free) {
					assertEquals(EditBgColor.class.getName(), editor.getComponent().getClassName());
					// The editor receives the image name from the 1-based position: position 2
					// gives "bg_img3".
					assertEquals("bg_img" + (position + 1), editor.getStringExtra("LOCK_ENABLED"));
				}
			}
		}
	}

	@Test
	public void theTintAndOpacityChosenReachTheClocksBackground() {
		OptionsScreensUser user = toSource().tap(R.id.select_bg_predefined).item(R.id.gridviewImgs, 2);
		// untinted (white) until a tint is chosen
		assertEquals(Color.WHITE, prefs().getInt("KEY_BG_COLOR_TINT", 0));
		// The bucket opens the colour picker. Touching the middle of its alpha bar sets part
		// opacity, and the pick then sets a hue and brightness.
		user.tap(R.id.ivBucket).touch(R.id.ambilwarna_alphaCheckered, 0.5f, 0.5f).pickColor(1 / 3f, 1f, 0.5f);
		ImageView preview = user.view(R.id.ivPreview);
		int alpha = preview.getImageAlpha();
		// A middle touch gives roughly half opacity, so a window around half of 255 is accepted.
		assertTrue(alpha > 100 && alpha < 160);

		// leaving saves, as Done does
		user.back().back().back();
		assertEquals(MainActivity.class, user.screen().getClass());
		int tint = prefs().getInt("KEY_BG_COLOR_TINT", 0);
		// The tint is stored fully opaque; the opacity is stored separately and applied as the
		// image alpha.
		assertEquals(0xff, Color.alpha(tint));
		assertTrue(Color.blue(tint) > 120 && Color.red(tint) < 5);
		assertEquals(alpha, prefs().getInt("KEY_BG_COLOR_ALPHA", 0));
		assertEquals("bg_img3", prefs().getString("bgAdress", null));
		ImageView background = user.view(R.id.imageViewMainBackground);
		// The stored tint reaches the clock as a MULTIPLY colour filter on the background image.
		assertEquals(new PorterDuffColorFilter(tint, PorterDuff.Mode.MULTIPLY), background.getColorFilter());
		assertEquals(alpha, background.getImageAlpha());
		assertNotNull(background.getDrawable());
	}

	@Test
	public void aBoughtAppTakesAnImageFromStorageScreenSized() throws Exception {
		BuyLibrary.setBoughtForTest(true);
		OptionsScreensUser user = toSource().tap(R.id.select_bg_locally);
		assertEquals(FolderListScreen.class, user.screen().getClass());
		// The folder screen asks outside the app for content, and the test answers that request
		// with a file.
		assertEquals(Intent.ACTION_GET_CONTENT, user.outside.intent.getAction());

		// A 300×200 solid green PNG is written to the cache and returned as the picked image.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		user.returnFromOutside(android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))).back();

		assertEquals(BgUtil.BG_TYPE.IMAGE.ordinal(), prefs().getInt("backgroundType", -1));
		Bitmap saved = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().openFileInput(BgUtil.tempBitmapName));
		// The saved image is scaled to the screen size: 360×640 dp at xhdpi (2×) gives 720×1280
		// px.
		assertEquals(720, saved.getWidth());
		assertEquals(1280, saved.getHeight());
		Bitmap shown = ((BitmapDrawable) ((ImageView) user.view(R.id.imageViewMainBackground)).getDrawable()).getBitmap();
		assertEquals(720, shown.getWidth());
		// The centre pixel (360, 640) of the shown bitmap keeps the picked green.
		assertEquals(Color.GREEN, shown.getPixel(360, 640));
	}
}
