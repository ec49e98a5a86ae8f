package com.telvovia.NightAlarmDisplay.app.fonts;

import android.os.Bundle;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.HostActivity;

/**
 * Supplies the font screen's content: the free samples and the three packs in one scrolling
 * layout, all inflated at once, so every view FontSelect looks up exists before the action bar
 * first prepares its panel.
 */
public abstract class FontSelectContainer extends HostActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.opt_fonts_title);
	}

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.opt_font_select;
	}
}
