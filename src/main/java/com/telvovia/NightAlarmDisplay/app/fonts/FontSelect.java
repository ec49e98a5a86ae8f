/*
 * Builds a font picker screen. When the panel is prepared, it loads ten free sample typefaces and
 * three packs of sixteen typefaces each from the app's assets. It applies each typeface to its own
 * TextView, tints all of them with the stored text color, and wires a click on each to store that
 * font's name under KEY_TEXT_FONT and close. The ten sample fonts save with no condition through
 * setFontAndExit. The 48 pack fonts go through setFontOrBuyApp, which checks the purchase state at
 * tap time and starts the purchase flow instead of saving when the app is not bought. The
 * buyLibrary and prefs fields are assigned in onPreparePanel before any listener that uses them is
 * attached, and closing through finish() shows a loading dialog that onDestroy later dismisses.
 */
package com.telvovia.NightAlarmDisplay.app.fonts;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;
import com.reptilemobile.BuyLibrary.BuyLibrary;

/**
 * Extends FontSelectContainer, whose onPreparePanel runs first in the override below. The lock
 * views and font views looked up by id must be present in the content view when that method runs,
 * or findViewById returns null and the first setter call on that view throws.
 */
public class FontSelect extends FontSelectContainer {
	
	/**
	 * Created anew on each onPreparePanel call. The three buy-button listeners and setFontOrBuyApp
	 * reach it through this field, so it is null until the panel has been prepared once.
	 */
	private BuyLibrary buyLibrary;
	/**
	 * Preference wrapper used to read the preview color and to save a pack font in
	 * setFontOrBuyApp. Like buyLibrary, it is assigned only in onPreparePanel.
	 */
	private PrefsSwitch prefs;
	/**
	 * Holds the loading dialog from the most recent finish() call. It stays null until finish()
	 * runs, which is the case that the NullPointerException handler in onDestroy covers.
	 */
	private ProgressDialog dialog;
	
    /**
     * All screen setup happens here, so each time the framework prepares the panel, the purchase
     * state is read again, every typeface is reloaded from assets and every click listener is
     * replaced. Returning true tells the framework to go on and show the panel.
     */
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {

		// The container's preparation runs before anything here. Its boolean result is discarded,
		// so this method's return value does not depend on it.
		super.onPreparePanel(featureId, view, menu);
		
		// A fresh BuyLibrary and PrefsSwitch replace any from an earlier preparation. The
		// listeners read them through the fields at tap time, so a click uses whichever instances
		// the latest preparation made.
		buyLibrary = new BuyLibrary(this);
		prefs = new PrefsSwitch(this);
		// The application context is used only for getAssets() when loading typefaces. The
		// activity itself is passed wherever a purchase or preference object takes one.
		final Context context = this.getApplicationContext();
		
		/////////////////////////////////////////////////
		//        Set lock / unlock fonts              //
		/////////////////////////////////////////////////
		
		
		prefs.getOrSetInt("fontCardNumber", 0);
	
		// Read once per preparation and used only for the lock icons and buy buttons. The
		// pack-font click handler calls isAppBought() again when tapped, so a change in purchase
		// state after this read still decides what a font tap does.
		boolean isFullApp = buyLibrary.isAppBought();
	
		// Each of the three packs has a title, a lock image and a buy-button layout. All three
		// packs are switched by the same isFullApp flag in three identical blocks below.
		final TextView textViewBoughtTitleFontPackOne = (TextView) findViewById(R.id.textViewFontPackOneTitle);
		final TextView textViewBoughtTitleFontPackTwo = (TextView) findViewById(R.id.textViewFontPackTwoTitle);
		final TextView textViewBoughtTitleFontPackThree = (TextView) findViewById(R.id.textViewFontPackThreeTitle);
		final ImageView imageViewFontPackOne = (ImageView) findViewById(R.id.imageViewFontPackOneLock);
		final ImageView imageViewFontPackTwo = (ImageView) findViewById(R.id.imageViewFontPackTwoLock);
		final ImageView imageViewFontPackThree = (ImageView) findViewById(R.id.imageViewFontPackThreeLock);
		final LinearLayout linearLayoutBuyFontPackOne = (LinearLayout) findViewById(R.id.LinearLayoutFontPackOneBuyButton);
		final LinearLayout linearLayoutBuyFontPackTwo = (LinearLayout) findViewById(R.id.LinearLayoutFontPackTwoBuyButton);
		final LinearLayout linearLayoutBuyFontPackThree = (LinearLayout) findViewById(R.id.LinearLayoutFontPackThreeBuyButton);
		
		// Not bought: shows the pack title, sets the lock image and makes the buy layout
		// clickable. With isFullApp false, all three packs end up locked with a buy listener. With
		// true, all three show the unlock image and their titles are set to GONE, so they take no
		// space in the layout, unlike INVISIBLE.
		if(isFullApp == false) {
			textViewBoughtTitleFontPackOne.setVisibility(View.VISIBLE);
			imageViewFontPackOne.setImageResource(R.drawable.lock);
			linearLayoutBuyFontPackOne.setClickable(true);
			//Set clickListener so we can buy the app if someone clicks the button
			linearLayoutBuyFontPackOne.setOnClickListener(new View.OnClickListener() {
			   // A tap on a locked pack's buy layout requests finish() first and then starts the
			   // purchase with this activity. finish() only schedules teardown, so the activity is
			   // not yet destroyed when buyApp receives it.
			   public void onClick(View v) {
				//Finish our activity....set dialog...etc
                   finish();
				   // Unlike setFontOrBuyApp, which starts the purchase without closing the picker,
				   // this path has already called the overridden finish(), so the loading dialog
				   // is showing when buyApp begins.
				   buyLibrary.buyApp(FontSelect.this);
				}
			});
		} else {
			// Bought: the title leaves the layout and the unlock image replaces the lock.
			textViewBoughtTitleFontPackOne.setVisibility(View.GONE);
			imageViewFontPackOne.setImageResource(R.drawable.unlock);
			// The buy layout stops registering taps as clicks.
			linearLayoutBuyFontPackOne.setClickable(false);
		}

		// Same lock/unlock logic as pack one, applied to pack two's title, image and buy layout.
		if(isFullApp == false) {
			textViewBoughtTitleFontPackTwo.setVisibility(View.VISIBLE);
			imageViewFontPackTwo.setImageResource(R.drawable.lock);
			linearLayoutBuyFontPackTwo.setClickable(true);
			//Set clickListener so we can buy the app if someone clicks the button
			linearLayoutBuyFontPackTwo.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				//Finish our activity....set dialog...etc
                   finish();
				   buyLibrary.buyApp(FontSelect.this);
				}
			});
		} else {
			textViewBoughtTitleFontPackTwo.setVisibility(View.GONE);
			imageViewFontPackTwo.setImageResource(R.drawable.unlock);
			linearLayoutBuyFontPackTwo.setClickable(false);
		}

		// Same lock/unlock logic again, applied to pack three's views.
		if(isFullApp == false) {
			textViewBoughtTitleFontPackThree.setVisibility(View.VISIBLE);
			imageViewFontPackThree.setImageResource(R.drawable.lock);
			linearLayoutBuyFontPackThree.setClickable(true);
			//Set clickListener so we can buy the app if someone clicks the button
			linearLayoutBuyFontPackThree.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				//Finish our activity....set dialog...etc
                   finish();
				   buyLibrary.buyApp(FontSelect.this);
				}
			});
		} else {
			textViewBoughtTitleFontPackThree.setVisibility(View.GONE);
			imageViewFontPackThree.setImageResource(R.drawable.unlock);
			linearLayoutBuyFontPackThree.setClickable(false);
		}			
		
		// The ten sample clock views hold the free fonts. Their click listeners below save with no
		// purchase check.
		TextView textViewSampleClock1 = (TextView) findViewById(R.id.textViewSampleClock1);
		TextView textViewSampleClock2 = (TextView) findViewById(R.id.textViewSampleClock2);
		TextView textViewSampleClock3 = (TextView) findViewById(R.id.textViewSampleClock3);
		TextView textViewSampleClock4 = (TextView) findViewById(R.id.textViewSampleClock4);
		TextView textViewSampleClock5 = (TextView) findViewById(R.id.textViewSampleClock5);
		TextView textViewSampleClock6 = (TextView) findViewById(R.id.textViewSampleClock6);
		TextView textViewSampleClock7 = (TextView) findViewById(R.id.textViewSampleClock7);
		TextView textViewSampleClock8 = (TextView) findViewById(R.id.textViewSampleClock8);		
		TextView textViewSampleClock9 = (TextView) findViewById(R.id.textViewSampleClock9);
		TextView textViewSampleClock10 = (TextView) findViewById(R.id.textViewSampleClock10);

		// Sixteen views per pack, named textViewFontPackP_N. View P_N is paired with asset
		// fonts/P_N.ttf, typeface fontP_N and saved name "fontP_N". Adding a font means adding the
		// view id, the asset, the setTextColor and setTypeface calls, and a listener, all with
		// matching numbers.
		TextView textViewFontPack1_1 = (TextView) findViewById(R.id.textViewFontPack1_1);
		TextView textViewFontPack1_2 = (TextView) findViewById(R.id.textViewFontPack1_2);
		TextView textViewFontPack1_3 = (TextView) findViewById(R.id.textViewFontPack1_3);
		TextView textViewFontPack1_4 = (TextView) findViewById(R.id.textViewFontPack1_4);
		TextView textViewFontPack1_5 = (TextView) findViewById(R.id.textViewFontPack1_5);
		TextView textViewFontPack1_6 = (TextView) findViewById(R.id.textViewFontPack1_6);
		TextView textViewFontPack1_7 = (TextView) findViewById(R.id.textViewFontPack1_7);
		TextView textViewFontPack1_8 = (TextView) findViewById(R.id.textViewFontPack1_8);
		TextView textViewFontPack1_9 = (TextView) findViewById(R.id.textViewFontPack1_9);
		TextView textViewFontPack1_10 = (TextView) findViewById(R.id.textViewFontPack1_10);
		TextView textViewFontPack1_11 = (TextView) findViewById(R.id.textViewFontPack1_11);
		TextView textViewFontPack1_12 = (TextView) findViewById(R.id.textViewFontPack1_12);
		TextView textViewFontPack1_13 = (TextView) findViewById(R.id.textViewFontPack1_13);
		TextView textViewFontPack1_14 = (TextView) findViewById(R.id.textViewFontPack1_14);
		TextView textViewFontPack1_15 = (TextView) findViewById(R.id.textViewFontPack1_15);
		TextView textViewFontPack1_16 = (TextView) findViewById(R.id.textViewFontPack1_16);		

		TextView textViewFontPack2_1 = (TextView) findViewById(R.id.textViewFontPack2_1);
		TextView textViewFontPack2_2 = (TextView) findViewById(R.id.textViewFontPack2_2);
		TextView textViewFontPack2_3 = (TextView) findViewById(R.id.textViewFontPack2_3);
		TextView textViewFontPack2_4 = (TextView) findViewById(R.id.textViewFontPack2_4);
		TextView textViewFontPack2_5 = (TextView) findViewById(R.id.textViewFontPack2_5);
		TextView textViewFontPack2_6 = (TextView) findViewById(R.id.textViewFontPack2_6);
		TextView textViewFontPack2_7 = (TextView) findViewById(R.id.textViewFontPack2_7);
		TextView textViewFontPack2_8 = (TextView) findViewById(R.id.textViewFontPack2_8);
		TextView textViewFontPack2_9 = (TextView) findViewById(R.id.textViewFontPack2_9);
		TextView textViewFontPack2_10 = (TextView) findViewById(R.id.textViewFontPack2_10);
		TextView textViewFontPack2_11 = (TextView) findViewById(R.id.textViewFontPack2_11);
		TextView textViewFontPack2_12 = (TextView) findViewById(R.id.textViewFontPack2_12);
		TextView textViewFontPack2_13 = (TextView) findViewById(R.id.textViewFontPack2_13);
		TextView textViewFontPack2_14 = (TextView) findViewById(R.id.textViewFontPack2_14);
		TextView textViewFontPack2_15 = (TextView) findViewById(R.id.textViewFontPack2_15);
		TextView textViewFontPack2_16 = (TextView) findViewById(R.id.textViewFontPack2_16);		

		TextView textViewFontPack3_1 = (TextView) findViewById(R.id.textViewFontPack3_1);
		TextView textViewFontPack3_2 = (TextView) findViewById(R.id.textViewFontPack3_2);
		TextView textViewFontPack3_3 = (TextView) findViewById(R.id.textViewFontPack3_3);
		TextView textViewFontPack3_4 = (TextView) findViewById(R.id.textViewFontPack3_4);
		TextView textViewFontPack3_5 = (TextView) findViewById(R.id.textViewFontPack3_5);
		TextView textViewFontPack3_6 = (TextView) findViewById(R.id.textViewFontPack3_6);
		TextView textViewFontPack3_7 = (TextView) findViewById(R.id.textViewFontPack3_7);
		TextView textViewFontPack3_8 = (TextView) findViewById(R.id.textViewFontPack3_8);
		TextView textViewFontPack3_9 = (TextView) findViewById(R.id.textViewFontPack3_9);
		TextView textViewFontPack3_10 = (TextView) findViewById(R.id.textViewFontPack3_10);
		TextView textViewFontPack3_11 = (TextView) findViewById(R.id.textViewFontPack3_11);
		TextView textViewFontPack3_12 = (TextView) findViewById(R.id.textViewFontPack3_12);
		TextView textViewFontPack3_13 = (TextView) findViewById(R.id.textViewFontPack3_13);
		TextView textViewFontPack3_14 = (TextView) findViewById(R.id.textViewFontPack3_14);
		TextView textViewFontPack3_15 = (TextView) findViewById(R.id.textViewFontPack3_15);
		TextView textViewFontPack3_16 = (TextView) findViewById(R.id.textViewFontPack3_16);	
		
		/////////////////////////////////////////////////
		//       Set fonts sample text color           //
		/////////////////////////////////////////////////		
		int red = Color.rgb(255, 0, 0);
		
		// Falls back to pure red, Color.rgb(255, 0, 0) = 0xFFFF0000 with full alpha, when no
		// textFontColor value is stored. The same color goes to all 58 previews (10 samples plus 3
		// packs of 16), so each font is shown in the stored color.
		int fontColor = prefs.getInt("textFontColor", red);
		
		// Color is set before the typefaces. The two setters are independent, so swapping these
		// blocks would not change the result.
		textViewSampleClock1.setTextColor(fontColor);			
		textViewSampleClock2.setTextColor(fontColor);
		textViewSampleClock3.setTextColor(fontColor);
		textViewSampleClock4.setTextColor(fontColor);
		textViewSampleClock5.setTextColor(fontColor);
		textViewSampleClock6.setTextColor(fontColor);
		textViewSampleClock7.setTextColor(fontColor);
		textViewSampleClock8.setTextColor(fontColor);
		textViewSampleClock9.setTextColor(fontColor);
		textViewSampleClock10.setTextColor(fontColor);		
		
		textViewFontPack1_1.setTextColor(fontColor);			
		textViewFontPack1_2.setTextColor(fontColor);
		textViewFontPack1_3.setTextColor(fontColor);
		textViewFontPack1_4.setTextColor(fontColor);
		textViewFontPack1_5.setTextColor(fontColor);
		textViewFontPack1_6.setTextColor(fontColor);
		textViewFontPack1_7.setTextColor(fontColor);
		textViewFontPack1_8.setTextColor(fontColor);
		textViewFontPack1_9.setTextColor(fontColor);
		textViewFontPack1_10.setTextColor(fontColor);	
		textViewFontPack1_11.setTextColor(fontColor);			
		textViewFontPack1_12.setTextColor(fontColor);
		textViewFontPack1_13.setTextColor(fontColor);
		textViewFontPack1_14.setTextColor(fontColor);
		textViewFontPack1_15.setTextColor(fontColor);
		textViewFontPack1_16.setTextColor(fontColor);		
		
		textViewFontPack2_1.setTextColor(fontColor);			
		textViewFontPack2_2.setTextColor(fontColor);
		textViewFontPack2_3.setTextColor(fontColor);
		textViewFontPack2_4.setTextColor(fontColor);
		textViewFontPack2_5.setTextColor(fontColor);
		textViewFontPack2_6.setTextColor(fontColor);
		textViewFontPack2_7.setTextColor(fontColor);
		textViewFontPack2_8.setTextColor(fontColor);
		textViewFontPack2_9.setTextColor(fontColor);
		textViewFontPack2_10.setTextColor(fontColor);
		textViewFontPack2_11.setTextColor(fontColor);			
		textViewFontPack2_12.setTextColor(fontColor);
		textViewFontPack2_13.setTextColor(fontColor);
		textViewFontPack2_14.setTextColor(fontColor);
		textViewFontPack2_15.setTextColor(fontColor);
		textViewFontPack2_16.setTextColor(fontColor);		

		textViewFontPack3_1.setTextColor(fontColor);			
		textViewFontPack3_2.setTextColor(fontColor);
		textViewFontPack3_3.setTextColor(fontColor);
		textViewFontPack3_4.setTextColor(fontColor);
		textViewFontPack3_5.setTextColor(fontColor);
		textViewFontPack3_6.setTextColor(fontColor);
		textViewFontPack3_7.setTextColor(fontColor);
		textViewFontPack3_8.setTextColor(fontColor);
		textViewFontPack3_9.setTextColor(fontColor);
		textViewFontPack3_10.setTextColor(fontColor);
		textViewFontPack3_11.setTextColor(fontColor);			
		textViewFontPack3_12.setTextColor(fontColor);
		textViewFontPack3_13.setTextColor(fontColor);
		textViewFontPack3_14.setTextColor(fontColor);
		textViewFontPack3_15.setTextColor(fontColor);
		textViewFontPack3_16.setTextColor(fontColor);		
		
		/////////////////////////////////////////////////
		//    Create font from TTF file                //
		/////////////////////////////////////////////////			
		
		Typeface fontLCD = Typeface.createFromAsset(context.getAssets(), "fonts/lcd_classic.ttf");
		// Each createFromAsset call opens a path relative to the APK's assets directory. A missing
		// or unreadable file makes it throw a RuntimeException, which ends this preparation before
		// any listener is attached. All 58 typefaces are loaded on the UI thread on every
		// preparation.
		Typeface fontSkate = Typeface.createFromAsset(context.getAssets(), "fonts/aaaiight.ttf");
		Typeface fontSimple = Typeface.createFromAsset(context.getAssets(), "fonts/acens.ttf");		
		Typeface fontLCDsquare = Typeface.createFromAsset(context.getAssets(), "fonts/arcade.ttf");
		Typeface fontComic = Typeface.createFromAsset(context.getAssets(), "fonts/Arggotsc.ttf");
		Typeface fontSketch = Typeface.createFromAsset(context.getAssets(), "fonts/bennb.ttf");		
		Typeface fontItalic = Typeface.createFromAsset(context.getAssets(), "fonts/concv2.ttf");
		Typeface fontPewex = Typeface.createFromAsset(context.getAssets(), "fonts/Fingerpop.ttf");
		Typeface fontHand = Typeface.createFromAsset(context.getAssets(), "fonts/SketchRockwellBold.ttf");		
		Typeface fontJedi = Typeface.createFromAsset(context.getAssets(), "fonts/starjedi.ttf");

		// The 48 pack typefaces are loaded and applied even when the app is not bought, so locked
		// fonts still preview fully; only saving them is gated.
		Typeface font1_1 = Typeface.createFromAsset(context.getAssets(), "fonts/1_1.ttf");
		Typeface font1_2 = Typeface.createFromAsset(context.getAssets(), "fonts/1_2.ttf");
		Typeface font1_3 = Typeface.createFromAsset(context.getAssets(), "fonts/1_3.ttf");
		Typeface font1_4 = Typeface.createFromAsset(context.getAssets(), "fonts/1_4.ttf");
		Typeface font1_5 = Typeface.createFromAsset(context.getAssets(), "fonts/1_5.ttf");
		Typeface font1_6 = Typeface.createFromAsset(context.getAssets(), "fonts/1_6.ttf");
		Typeface font1_7 = Typeface.createFromAsset(context.getAssets(), "fonts/1_7.ttf");
		Typeface font1_8 = Typeface.createFromAsset(context.getAssets(), "fonts/1_8.ttf");
		Typeface font1_9 = Typeface.createFromAsset(context.getAssets(), "fonts/1_9.ttf");
		Typeface font1_10 = Typeface.createFromAsset(context.getAssets(), "fonts/1_10.ttf");
		Typeface font1_11 = Typeface.createFromAsset(context.getAssets(), "fonts/1_11.ttf");
		Typeface font1_12 = Typeface.createFromAsset(context.getAssets(), "fonts/1_12.ttf");
		Typeface font1_13 = Typeface.createFromAsset(context.getAssets(), "fonts/1_13.ttf");
		Typeface font1_14 = Typeface.createFromAsset(context.getAssets(), "fonts/1_14.ttf");
		Typeface font1_15 = Typeface.createFromAsset(context.getAssets(), "fonts/1_15.ttf");
		Typeface font1_16 = Typeface.createFromAsset(context.getAssets(), "fonts/1_16.ttf");	

		Typeface font2_1 = Typeface.createFromAsset(context.getAssets(), "fonts/2_1.ttf");
		Typeface font2_2 = Typeface.createFromAsset(context.getAssets(), "fonts/2_2.ttf");
		Typeface font2_3 = Typeface.createFromAsset(context.getAssets(), "fonts/2_3.ttf");
		Typeface font2_4 = Typeface.createFromAsset(context.getAssets(), "fonts/2_4.ttf");
		Typeface font2_5 = Typeface.createFromAsset(context.getAssets(), "fonts/2_5.ttf");
		Typeface font2_6 = Typeface.createFromAsset(context.getAssets(), "fonts/2_6.ttf");
		Typeface font2_7 = Typeface.createFromAsset(context.getAssets(), "fonts/2_7.ttf");
		Typeface font2_8 = Typeface.createFromAsset(context.getAssets(), "fonts/2_8.ttf");
		Typeface font2_9 = Typeface.createFromAsset(context.getAssets(), "fonts/2_9.ttf");
		Typeface font2_10 = Typeface.createFromAsset(context.getAssets(), "fonts/2_10.ttf");
		Typeface font2_11 = Typeface.createFromAsset(context.getAssets(), "fonts/2_11.ttf");
		Typeface font2_12 = Typeface.createFromAsset(context.getAssets(), "fonts/2_12.ttf");
		Typeface font2_13 = Typeface.createFromAsset(context.getAssets(), "fonts/2_13.ttf");
		Typeface font2_14 = Typeface.createFromAsset(context.getAssets(), "fonts/2_14.ttf");
		Typeface font2_15 = Typeface.createFromAsset(context.getAssets(), "fonts/2_15.ttf");
		Typeface font2_16 = Typeface.createFromAsset(context.getAssets(), "fonts/2_16.ttf");	

		Typeface font3_1 = Typeface.createFromAsset(context.getAssets(), "fonts/3_1.ttf");
		Typeface font3_2 = Typeface.createFromAsset(context.getAssets(), "fonts/3_2.ttf");
		Typeface font3_3 = Typeface.createFromAsset(context.getAssets(), "fonts/3_3.ttf");
		Typeface font3_4 = Typeface.createFromAsset(context.getAssets(), "fonts/3_4.ttf");
		Typeface font3_5 = Typeface.createFromAsset(context.getAssets(), "fonts/3_5.ttf");
		Typeface font3_6 = Typeface.createFromAsset(context.getAssets(), "fonts/3_6.ttf");
		Typeface font3_7 = Typeface.createFromAsset(context.getAssets(), "fonts/3_7.ttf");
		Typeface font3_8 = Typeface.createFromAsset(context.getAssets(), "fonts/3_8.ttf");
		Typeface font3_9 = Typeface.createFromAsset(context.getAssets(), "fonts/3_9.ttf");
		Typeface font3_10 = Typeface.createFromAsset(context.getAssets(), "fonts/3_10.ttf");
		Typeface font3_11 = Typeface.createFromAsset(context.getAssets(), "fonts/3_11.ttf");
		Typeface font3_12 = Typeface.createFromAsset(context.getAssets(), "fonts/3_12.ttf");
		Typeface font3_13 = Typeface.createFromAsset(context.getAssets(), "fonts/3_13.ttf");
		Typeface font3_14 = Typeface.createFromAsset(context.getAssets(), "fonts/3_14.ttf");
		Typeface font3_15 = Typeface.createFromAsset(context.getAssets(), "fonts/3_15.ttf");
		Typeface font3_16 = Typeface.createFromAsset(context.getAssets(), "fonts/3_16.ttf");		
		
		/////////////////////////////////////////////////
		//       Set fonts on sample textviews         //
		/////////////////////////////////////////////////			
		
		textViewSampleClock1.setTypeface(fontLCD);
		// Sample clocks pair one-to-one with the ten named typefaces in load order, and the saved
		// names below reuse those variable names. For example, textViewSampleClock4 shows
		// arcade.ttf through fontLCDsquare and saves "fontLCDsquare".
		textViewSampleClock2.setTypeface(fontSkate);
		textViewSampleClock3.setTypeface(fontSimple);
		textViewSampleClock4.setTypeface(fontLCDsquare);
		textViewSampleClock5.setTypeface(fontComic);
		textViewSampleClock6.setTypeface(fontSketch);
		textViewSampleClock7.setTypeface(fontItalic);
		textViewSampleClock8.setTypeface(fontPewex);
		textViewSampleClock9.setTypeface(fontHand);
		textViewSampleClock10.setTypeface(fontJedi);

		// Each pack view takes the typeface with the same P_N suffix, as in textViewFontPack1_1
		// and font1_1.
		textViewFontPack1_1.setTypeface(font1_1);
		textViewFontPack1_2.setTypeface(font1_2);
		textViewFontPack1_3.setTypeface(font1_3);
		textViewFontPack1_4.setTypeface(font1_4);
		textViewFontPack1_5.setTypeface(font1_5);
		textViewFontPack1_6.setTypeface(font1_6);
		textViewFontPack1_7.setTypeface(font1_7);
		textViewFontPack1_8.setTypeface(font1_8);
		textViewFontPack1_9.setTypeface(font1_9);
		textViewFontPack1_10.setTypeface(font1_10);
		textViewFontPack1_11.setTypeface(font1_11);
		textViewFontPack1_12.setTypeface(font1_12);
		textViewFontPack1_13.setTypeface(font1_13);
		textViewFontPack1_14.setTypeface(font1_14);
		textViewFontPack1_15.setTypeface(font1_15);
		textViewFontPack1_16.setTypeface(font1_16);

		textViewFontPack2_1.setTypeface(font2_1);
		textViewFontPack2_2.setTypeface(font2_2);
		textViewFontPack2_3.setTypeface(font2_3);
		textViewFontPack2_4.setTypeface(font2_4);
		textViewFontPack2_5.setTypeface(font2_5);
		textViewFontPack2_6.setTypeface(font2_6);
		textViewFontPack2_7.setTypeface(font2_7);
		textViewFontPack2_8.setTypeface(font2_8);
		textViewFontPack2_9.setTypeface(font2_9);
		textViewFontPack2_10.setTypeface(font2_10);
		textViewFontPack2_11.setTypeface(font2_11);
		textViewFontPack2_12.setTypeface(font2_12);
		textViewFontPack2_13.setTypeface(font2_13);
		textViewFontPack2_14.setTypeface(font2_14);
		textViewFontPack2_15.setTypeface(font2_15);
		textViewFontPack2_16.setTypeface(font2_16);

		textViewFontPack3_1.setTypeface(font3_1);
		textViewFontPack3_2.setTypeface(font3_2);
		textViewFontPack3_3.setTypeface(font3_3);
		textViewFontPack3_4.setTypeface(font3_4);
		textViewFontPack3_5.setTypeface(font3_5);
		textViewFontPack3_6.setTypeface(font3_6);
		textViewFontPack3_7.setTypeface(font3_7);
		textViewFontPack3_8.setTypeface(font3_8);
		textViewFontPack3_9.setTypeface(font3_9);
		textViewFontPack3_10.setTypeface(font3_10);
		textViewFontPack3_11.setTypeface(font3_11);
		textViewFontPack3_12.setTypeface(font3_12);
		textViewFontPack3_13.setTypeface(font3_13);
		textViewFontPack3_14.setTypeface(font3_14);
		textViewFontPack3_15.setTypeface(font3_15);
		textViewFontPack3_16.setTypeface(font3_16);				
		
		/////////////////////////////////////////////////
		//       Set clickable textviews & save        //
		/////////////////////////////////////////////////			
		
		textViewSampleClock1.setOnClickListener(new View.OnClickListener() {
            // Free font: saves its name and closes at once without consulting buyLibrary.
            @Override
		    public void onClick(View view) { setFontAndExit("fontLCD"); }
		});
		textViewSampleClock2.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontAndExit("fontSkate"); }
		});
		textViewSampleClock3.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontAndExit("fontSimple"); }
		});
		textViewSampleClock4.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontAndExit("fontLCDsquare"); }
		});
		textViewSampleClock5.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontAndExit("fontComic"); }
		});
		textViewSampleClock6.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontAndExit("fontSketch"); }
		});
		textViewSampleClock7.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontAndExit("fontItalic"); }
		});
		textViewSampleClock8.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontAndExit("fontPewex"); }
		});
		textViewSampleClock9.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontAndExit("fontHand"); }
		});
		textViewSampleClock10.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontAndExit("fontJedi"); }
		});
		
		// Pack fonts go through setFontOrBuyApp, which decides at tap time whether to save or
		// purchase. For example, tapping textViewFontPack1_5 when not bought starts buyApp and
		// saves nothing; when bought, it stores "font1_5" and closes.
		textViewFontPack1_1.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_1"); }
		});	
		textViewFontPack1_2.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_2"); }
		});	
		textViewFontPack1_3.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_3"); }
		});	
		textViewFontPack1_4.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_4"); }
		});	
		textViewFontPack1_5.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_5"); }
		});	
		textViewFontPack1_6.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_6"); }
		});	
		textViewFontPack1_7.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_7"); }
		});	
		textViewFontPack1_8.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_8"); }
		});	
		textViewFontPack1_9.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_9"); }
		});	
		textViewFontPack1_10.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_10"); }
		});	
		textViewFontPack1_11.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_11"); }
		});	
		textViewFontPack1_12.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_12"); }
		});	
		textViewFontPack1_13.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_13"); }
		});	
		textViewFontPack1_14.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_14"); }
		});	
		textViewFontPack1_15.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_15"); }
		});	
		textViewFontPack1_16.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font1_16"); }
		});	

		// Pack two follows the same pattern, with saved names font2_1 through font2_16.
		textViewFontPack2_1.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_1"); }
		});	
		textViewFontPack2_2.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_2"); }
		});	
		textViewFontPack2_3.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_3"); }
		});	
		textViewFontPack2_4.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_4"); }
		});	
		textViewFontPack2_5.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_5"); }
		});	
		textViewFontPack2_6.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_6"); }
		});	
		textViewFontPack2_7.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_7"); }
		});	
		textViewFontPack2_8.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_8"); }
		});	
		textViewFontPack2_9.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_9"); }
		});	
		textViewFontPack2_10.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_10"); }
		});	
		textViewFontPack2_11.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_11"); }
		});	
		textViewFontPack2_12.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_12"); }
		});	
		textViewFontPack2_13.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_13"); }
		});	
		textViewFontPack2_14.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_14"); }
		});	
		textViewFontPack2_15.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_15"); }
		});	
		textViewFontPack2_16.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font2_16"); }
		});		

		// Pack three follows the same pattern, with saved names font3_1 through font3_16.
		textViewFontPack3_1.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_1"); }
		});	
		textViewFontPack3_2.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_2"); }
		});	
		textViewFontPack3_3.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_3"); }
		});	
		textViewFontPack3_4.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_4"); }
		});	
		textViewFontPack3_5.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_5"); }
		});	
		textViewFontPack3_6.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_6"); }
		});	
		textViewFontPack3_7.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_7"); }
		});	
		textViewFontPack3_8.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_8"); }
		});	
		textViewFontPack3_9.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_9"); }
		});	
		textViewFontPack3_10.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_10"); }
		});	
		textViewFontPack3_11.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_11"); }
		});	
		textViewFontPack3_12.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_12"); }
		});	
		textViewFontPack3_13.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_13"); }
		});	
		textViewFontPack3_14.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_14"); }
		});	
		textViewFontPack3_15.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_15"); }
		});	
		textViewFontPack3_16.setOnClickListener(new View.OnClickListener() {
            @Override
		    public void onClick(View view) { setFontOrBuyApp("font3_16"); }
		});			
	
        // True lets the panel be displayed whatever the purchase state is.
        return true;
	}
	
	
	/**
	 * Overrides finish(), so every close requested in this class, from the buy buttons and from
	 * both save helpers, first shows an indeterminate loading dialog. That dialog has an empty
	 * title and shows the loading string followed by "...". super.finish() is called after the
	 * dialog is shown, and the dialog is stored in the field so onDestroy can dismiss it.
	 */
	@Override
	public void finish() {
		//Show a loading dialog while the activity closes
		dialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.loading) + "...", true);
		//Make sure we run the super method last!
		super.finish();
	}
	
	/**
	 * Dismisses the dialog left by finish() before the window goes away. This avoids the
	 * leaked-window error Android reports when an activity is destroyed with a dialog still
	 * attached.
	 */
	@Override
	protected void onDestroy() {
		// If the activity is destroyed without finish() having been called, dialog is still null
		// and isShowing() throws. The catch turns that into a printed stack trace so teardown
		// continues.
		try {
			//Make sure we dismiss dialog
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (NullPointerException e) {
			// Only the stack trace is printed; no other recovery is needed because there is no
			// dialog to dismiss.
			e.printStackTrace();
		}
		// Called after the dialog is handled and outside the try, so it runs whether or not dialog
		// was null.
		super.onDestroy();
	}
	
	/**
	 * Gate for the 48 pack fonts. It asks buyLibrary at tap time rather than reusing the isFullApp
	 * value read during preparation. When not bought, it starts the purchase with this activity
	 * and leaves the picker open with no font saved. Otherwise, it stores the given name through
	 * the prefs field and closes.
	 */
	private void setFontOrBuyApp(String fontToSave) {
		if(buyLibrary.isAppBought() == false) {
			buyLibrary.buyApp(FontSelect.this);
		} else {
			// The stored value is the literal string passed in, such as "font3_16". It uses the
			// same key as the free fonts, so a later choice of either kind replaces an earlier
			// one.
			prefs.setString("KEY_TEXT_FONT", fontToSave);
	        // Runs after the save, so the choice is already handed to prefs when the loading
	        // dialog appears and closing begins.
	        this.finish();
		}
	}
	
	/**
	 * Used by the ten free sample fonts. It saves with no purchase check and closes in every case.
	 */
	private void setFontAndExit(String fontToSave) {
		// Builds its own PrefsSwitch instead of using the prefs field, so this path does not
		// depend on onPreparePanel having assigned that field.
		new PrefsSwitch(FontSelect.this).setString("KEY_TEXT_FONT", fontToSave);
        // finish() here is the override above, so the loading dialog appears while the activity
        // closes.
        this.finish();			
	}	
	
}
