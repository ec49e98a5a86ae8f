/*
 * Screen where the user turns the comet, bubble and star background animations on or off;
 * getContentAreaLayoutId supplies its layout. onCreate sets the title, then calls initUi to look
 * up the three switches and setUi to load their stored flags and attach listeners. setUi needs
 * initUi to have run first, because it uses the fields that initUi fills. Each switch writes its
 * own key as soon as it changes, and all three default to off.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.options.OptionSwitch;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

public class BgAnimOptions extends HostActivity {

	OptionSwitch selectBgComets;
	OptionSwitch selectBgBubbles;
	OptionSwitch switchBgAnimationStars;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.bg_anim);
		
		initUi();
		setUi();
	}
	
	public void initUi() {
		selectBgComets = (OptionSwitch) findViewById(R.id.switchBgAnimationComets);
		selectBgBubbles = (OptionSwitch) findViewById(R.id.switchBgAnimationBubles);
		switchBgAnimationStars = (OptionSwitch) findViewById(R.id.switchBgAnimationStars);
	}
	
	public void setUi() {
		// listeners
		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
		// Each switch is checked from its stored value before its listener is attached, so
		// restoring the state does not write it back.
		boolean showComets = prefs.getBoolean("ANIM_COMETS_ENABLED",
				false);
	
		boolean showBubbles = prefs.getBoolean("ANIM_BUBBLE_ENABLED",
				false);
		boolean showStars = prefs.getBoolean("ANIM_STAR_ENABLED",
				false); 
		
		// On bg animation option comets enabled animation option clicked
		selectBgComets.setChecked(showComets);
		selectBgComets.setOnChangeStateListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				prefs.setBoolean("ANIM_COMETS_ENABLED", isChecked);

			}

		});

		// On bg animation option bubbles enabled animation option clicked
		selectBgBubbles.setChecked(showBubbles);
		selectBgBubbles.setOnChangeStateListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				prefs.setBoolean("ANIM_BUBBLE_ENABLED", isChecked);

			}

		});
		
		// On bg animation option stars enabled animation option clicked
		if( !Consts.isApi11OrHigher() ){
			// The stars switch is shown only on API 11 or higher. Below that it is hidden but
			// still loaded and wired, so its stored flag is kept as it is.
			switchBgAnimationStars.setVisibility(View.GONE);
		}else{
			switchBgAnimationStars.setVisibility(View.VISIBLE);
		}
		 
		switchBgAnimationStars.setChecked(showStars);
		switchBgAnimationStars.setOnChangeStateListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				prefs.setBoolean("ANIM_STAR_ENABLED", isChecked);

			}

		});
		
	}
	
	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.dialog_bg_anim_options;
	}

}
