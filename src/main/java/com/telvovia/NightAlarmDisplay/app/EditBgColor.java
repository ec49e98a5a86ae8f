/*
 * Lets the user pick a background image from a horizontal list and a tint colour with its own
 * opacity, and previews both. onResume runs setUi, which reads the tint and alpha from
 * preferences. It then rebuilds the image list from three id arrays, highlights the entry whose id
 * matches imgId, and attaches the click handlers. A list click changes imgId and the preview, but
 * without a purchase it only accepts positions in Consts.FREE_BG_POS. The colour dialog changes
 * colorFilter and alpha. Nothing is persisted until saveSettings, which runs on every onStop and
 * on the done action.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.bgpicker.BgAdapter;
import com.telvovia.NightAlarmDisplay.app.bgpicker.BgUtil;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;
import com.telvovia.NightAlarmDisplay.util.ListUtils;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;
import com.reptilemobile.BuyLibrary.BuyLibrary;

import org.lucasr.twowayview.TwoWayView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EditBgColor extends HostActivity {
	/**
	 * Id of the chosen background. An empty value means none is chosen. It is used to build the
	 * "<id>_prev" preview drawable name and is saved as "bgAdress".
	 */
	String imgId = "";
	String[] imgsIds = {};
	/**
	 * Tint colour. Its alpha byte is not used for the background: alpha is kept apart and
	 * recombined in getBgColor.
	 */
	int colorFilter = 0;
	int alpha = Consts.MAX_ALPHA;

	TwoWayView listBgs;
	BgAdapter listAdapter;

	ImageView ivPreview, ivBucket, ivColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		// This runs after initUi but before onResume, so setUi already sees this imgId when it
		// looks up the list position.
		if (getIntent().hasExtra("LOCK_ENABLED")) 
			imgId = getIntent().getStringExtra("LOCK_ENABLED");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setUi();
	}
	
	public void initUi(){
		ivPreview = (ImageView)findViewById(R.id.ivPreview);
		ivBucket = (ImageView)findViewById(R.id.ivBucket);
		ivColor = (ImageView)findViewById(R.id.ivColor);
		listBgs = (TwoWayView)findViewById(R.id.listBgs);
	}

	/**
	 * Takes the RGB of colorFilter and replaces its alpha with the stored alpha. Example:
	 * colorFilter Color.WHITE (0xFFFFFFFF) with alpha 128 gives 0x80FFFFFF.
	 */
	public int getBgColor(){
        return Color.argb(alpha, Color.red(colorFilter), Color.green(colorFilter), Color.blue(colorFilter));
	}

	public void setUi(){
		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
        // Color.WHITE and Consts.MAX_ALPHA are the fallbacks for these two keys.
        colorFilter = prefs.getOrSetInt("KEY_BG_COLOR_TINT", Color.WHITE);
        
        alpha = prefs.getOrSetInt("KEY_BG_COLOR_ALPHA", Consts.MAX_ALPHA);
        
        int bgColor = getBgColor();
                
        // The swatch shows the combined colour. The preview below applies the tint (MULTIPLY) and
        // the opacity as two separate steps.
        ivColor.setBackgroundColor(bgColor);
        
        ivPreview.setColorFilter(colorFilter, PorterDuff.Mode.MULTIPLY);
        ivPreview.setAlpha(alpha);

		// Rebuild the list from scratch so repeated resumes don't duplicate it
		imgsIds = new String[0];
		imgsIds = ListUtils.concat(imgsIds, Consts.IMGS_IDS_1); 
		imgsIds = ListUtils.concat(imgsIds, Consts.IMGS_IDS_2);
		imgsIds = ListUtils.concat(imgsIds, Consts.IMGS_IDS_3);

		// A new adapter is created on each resume, so the highlight is set again below from imgId.
		listAdapter = new BgAdapter(imgsIds, 0, false, this);
		listBgs.setAdapter(listAdapter);
        listBgs.setOrientation(TwoWayView.Orientation.HORIZONTAL);
		
		// A linear search by id. If nothing matches, currentPos keeps whatever the adapter set,
		// but the preview is still loaded for imgId.
		if (imgId != null && imgId.length() > 0){
			for (int i = 0; i < imgsIds.length; i++){
				if (imgsIds[i].equals(imgId)) {
					listAdapter.currentPos = i;
					break;
				}
			}
			showPreview();
		}
		
		listBgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
				new PrefsSwitch(getApplicationContext());
				final BuyLibrary buyLibrary = new BuyLibrary(EditBgColor.this);

				// The purchase state is checked again on every click rather than cached.
				final boolean isBougthFullApp = buyLibrary.isAppBought();

				if (!isBougthFullApp) {
					// Only the free backgrounds can be picked without buying the app
					for (int i=0;i<Consts.FREE_BG_POS.length; i++) {
						int pos = Consts.FREE_BG_POS[i]; 
						if (position == pos) {
							listAdapter.currentPos = position;
							imgId = imgsIds[position];
							showPreview();
							return;
						}
					}
					// A paid background without a purchase opens the buy flow and leaves the
					// current selection and preview unchanged.
					buyLibrary.buyApp(EditBgColor.this);
					return;
				} else {
					listAdapter.currentPos = position;
					imgId = imgsIds[position];
					showPreview();
				}

			}
		});

		ivBucket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBgColor();				
			}
		});
		
		ivColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBgColor();				
			}
		});
	}
	
	public void setBgColor(){
		int color = getBgColor();
		
		// When the stored opacity is nearly transparent (10 or less), the picker is seeded with the
		// tint's opaque RGB instead of getBgColor().
		if (alpha <= 10)
			color = Color.argb(Consts.MAX_ALPHA, Color.red(colorFilter), Color.green(colorFilter), Color.blue(colorFilter));
		
		AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, color, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				// The picker returns its colour with alpha. The alpha is split out here and the
				// tint is stored fully opaque, so getBgColor can recombine them. The change stays
				// in memory until saveSettings.
				alpha = Color.alpha(color);

				int argb = Color.argb(Consts.MAX_ALPHA, Color.red(color), Color.green(color), Color.blue(color));
				
				ivPreview.setColorFilter(argb, PorterDuff.Mode.MULTIPLY);
				ivPreview.setAlpha(alpha);

				colorFilter = argb;
				
				int bgColor = getBgColor();

				ivColor.setBackgroundColor(bgColor);

			}
			// Cancelling leaves colorFilter and alpha as they were.
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {

			}
		});
		
		colorPicker.show();
	}

	public void showPreview(){
		
		// The drawable is looked up by name, e.g. imgId "x" gives "x_prev". getIdentifier returns
		// 0 when no such drawable exists.
		int imgResId = getResources().getIdentifier(imgId + "_prev", "drawable", "com.telvovia.NightAlarmDisplay");
		ivPreview.setImageResource(imgResId);	

		// Redraws the list so the item at the new currentPos is shown as selected.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.activity_edit_bg_color;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_edit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStop() {
		// Saving on every stop persists the choices however the screen is left.
		saveSettings();
		super.onStop();
	}

	public void saveSettings(){
		PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
		
		// The background type is always written as BORDER.
		prefs.setInt("backgroundType", BgUtil.BG_TYPE.BORDER.ordinal());
		prefs.setString("bgAdress", imgId);
        prefs.setInt("KEY_BG_COLOR_TINT", colorFilter);
        prefs.setInt("KEY_BG_COLOR_ALPHA", alpha);  
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
	    switch (item.getItemId()) {
	    case R.id.action_done:
	    	// Saves before finish(), then opens MainActivity.
	    	saveSettings();
	    	finish();
	    	startMainActivity();
	    	result = true;
	    	break;
	    default:
	    	result = super.onOptionsItemSelected(item);
	    	break;
	    } 
	    return result;
	}
	
	public void startMainActivity(){
    	Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);		
	}

   /**
    * Replaces the HostActivity start animation with an empty method.
    */
   @Override 
   protected void setAnimationStart() {
   }	

}
