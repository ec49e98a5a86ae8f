/*
 * Lets the user pick a background theme from a horizontal list, with a large preview of the
 * choice. onCreate binds the views and loads the current theme, and each onResume reads the tint
 * prefs and rebuilds the list adapter. Without the full app, tapping a later list item opens the
 * purchase flow instead of selecting it. Tapping the preview or Done applies the theme, closes
 * this screen and opens MainActivity.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;
import com.telvovia.NightAlarmDisplay.app.theme.Theme;
import com.telvovia.NightAlarmDisplay.app.theme.ThemeAdapter;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;
import com.reptilemobile.BuyLibrary.BuyLibrary;

import java.util.ArrayList;

import org.lucasr.twowayview.TwoWayView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SetTheme extends HostActivity {
	ImageView ivPreview;

	/**
	 * Set in onCreate, which always runs before onResume; showPreview dereferences it, so it must
	 * not be null by then.
	 */
	Theme theme = null;
	ThemeAdapter listAdapter;
	TwoWayView listBgs;
	ArrayList<Theme> themes = new ArrayList<Theme>();
	int colorFilter = Color.TRANSPARENT;
	int alpha = Consts.MAX_ALPHA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		// Kept until the user picks another theme, so Done alone applies the current settings again.
		theme = Theme.getCurrentTheme(getApplicationContext());

	}

	@Override
	protected void onResume() {
		super.onResume();
		setUi();
	}

	public void initUi() {
		ivPreview = (ImageView) findViewById(R.id.ivPreview);
		listBgs = (TwoWayView) findViewById(R.id.listBgs);
	}

	/**
	 * Takes the alpha from the alpha field and the RGB from colorFilter; e.g. colorFilter white
	 * with alpha 128 gives 0x80FFFFFF.
	 */
	public int getBgColor() {
		return Color.argb(alpha, Color.red(colorFilter),
				Color.green(colorFilter), Color.blue(colorFilter));
	}

	public void setUi() {
		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
		colorFilter = prefs.getOrSetInt("KEY_BG_COLOR_TINT", Color.WHITE);
		alpha = prefs.getOrSetInt("KEY_BG_COLOR_ALPHA", Consts.MAX_ALPHA);
		getBgColor();
		themes = Theme.getThemesList();

		// A new adapter is built on every resume, so the list reflects the latest theme list each
		// time the screen returns.
		listAdapter = new ThemeAdapter(themes, 0, false, this);
		listBgs.setAdapter(listAdapter);
		listBgs.setOrientation(TwoWayView.Orientation.HORIZONTAL);

		showPreview();
		listBgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				new PrefsSwitch(getApplicationContext());
				BuyLibrary buyLibrary = new BuyLibrary(SetTheme.this);
				boolean isBougthFullApp = buyLibrary.isAppBought();
				if (!isBougthFullApp) {
					// only the first backgrounds are free; others offer the purchase
					boolean isFreeBg = false;
					// The loop runs over positions 0 through FREE_BG_POS.length inclusive; with
					// two entries in FREE_BG_POS, positions 0, 1 and 2 count as free.
					for (int i = 0; i < Consts.FREE_BG_POS.length + 1; i++) {
						if (position == i) {
							isFreeBg = true;
							// Set before showPreview, whose notifyDataSetChanged redraws the list
							// with this position.
							listAdapter.currentPos = position;
							theme = themes.get(position);
							showPreview();
							break;
						}
					}
					if (!isFreeBg) {
						// The selected theme and preview stay as they were while the purchase is
						// offered.
						buyLibrary.buyApp(SetTheme.this);
					}
				} else {
					listAdapter.currentPos = position;
					theme = themes.get(position);
					showPreview();
				}
			}
		});
		ivPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saving comes first, so MainActivity starts with the new theme already applied.
				saveSettings();
				finish();
				startMainActivity();
			}

		});
	}

	public void setBgColor() {
		int color = getBgColor();
		// If the tint's alpha is 10 or less, the picker is seeded with the same RGB at
		// Consts.MAX_ALPHA.
		if (Color.alpha(colorFilter) <= 10) {
			color = Color.argb(Consts.MAX_ALPHA, Color.red(colorFilter),
					Color.green(colorFilter), Color.blue(colorFilter));
		}
		AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, color, true,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						// The picked color is split up: e.g. 0x40FF0000 stores alpha 64 and a red
						// colorFilter at Consts.MAX_ALPHA.
						alpha = Color.alpha(color);
						color = Color.argb(Consts.MAX_ALPHA, Color.red(color),
								Color.green(color), Color.blue(color));
						colorFilter = color;
						getBgColor();
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						// cancel was selected by the user
					}
				});
		colorPicker.show();

	}

	public void showPreview() {
		// Looks the drawable up by its resource name within the app package; Android returns 0
		// when no drawable has that name.
		int bgImg = getResources().getIdentifier(theme.backgroundPreview,
				"drawable", "com.telvovia.NightAlarmDisplay");
		ivPreview.setImageResource(bgImg);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.activity_select_theme;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_edit, menu);
		// The edit menu is inflated first, and super then adds the host menu, so both sets of
		// items appear.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Only the chosen theme is passed to loadThemeToApp; the tint fields are not part of it.
	 */
	public void saveSettings() {
		Theme.loadThemeToApp(theme, getApplicationContext());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.action_done: {
			saveSettings();
			finish();
			startMainActivity();
			result = true;
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public void startMainActivity() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void setAnimationStart() {
		// no transition animation when starting activities from here
	}

}
