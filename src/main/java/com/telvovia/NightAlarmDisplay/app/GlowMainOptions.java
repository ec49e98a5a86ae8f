/*
 * A dialog-style screen with three switches that turn blur on or off for the clock, the date and
 * the alarm/info text. Each switch is initialised from its boolean preference, with true as the
 * default, and writes to that preference as soon as it changes, so there is no separate save step.
 * The start and finish methods are overridden to add slide transitions.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.options.OptionSwitch;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

public class GlowMainOptions extends Activity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.set_glowing);
        setContentView(R.layout.dialog_clock_main_glow);
        // setUi must follow setContentView because it looks up the switches with findViewById.
        setUi();
    }

	public void setUi() {
        final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
                
        prefs.getInt("textFontColor", Color.RED);
        
        prefs.getOrSetInt("periodAmPmColor", Color.WHITE);
        
        // All three blur flags default to true when not yet stored.
        boolean isBlurClock = prefs.getBoolean("clockBlur", true);

        boolean isBlurInfo = prefs.getBoolean("infoBlur", true);

        boolean isBlurDate = prefs.getBoolean("dateBlur", true);

        OptionSwitch switchClockBlur = (OptionSwitch)findViewById(R.id.show_clock_blur);
        switchClockBlur.setImage(R.drawable.ic_menu_clock_digital_blur);
        switchClockBlur.setText(getResources().getString(R.string.set_clock_blur));

        switchClockBlur.setChecked(isBlurClock);

        // The listener captures the final prefs instance and writes straight through on each
        // toggle.
        switchClockBlur.setOnChangeStateListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.setBoolean("clockBlur", isChecked);				
			}
		});

        OptionSwitch switchDateBlur = (OptionSwitch)findViewById(R.id.show_date_blur);
        switchDateBlur.setImage(R.drawable.ic_menu_date_format_blur);
        switchDateBlur.setText(getResources().getString(R.string.set_date_blur));

        switchDateBlur.setChecked(isBlurDate);

        switchDateBlur.setOnChangeStateListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.setBoolean("dateBlur", isChecked);				
			}
		});
        
        // The alarm switch reads and writes the "infoBlur" key, not an "alarm" key.
        OptionSwitch switchAlarmBlur = (OptionSwitch)findViewById(R.id.show_alarm_blur);
        switchAlarmBlur.setImage(R.drawable.ic_menu_alarm_color_blur);
        switchAlarmBlur.setText(getResources().getString(R.string.set_alarm_blur));
                
        switchAlarmBlur.setChecked(isBlurInfo);
        
        switchAlarmBlur.setOnChangeStateListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.setBoolean("infoBlur", isChecked);				
			}
		});
	}
	
	/**
	 * overridePendingTransition takes effect only when called right after a startActivity or
	 * finish call. So each override calls super first and then sets the slide-right animation.
	 */
	@Override
	public void startActivity(Intent intent) {
			super.startActivity(intent);
			setAnimationStart();
	}
	@Override
	public void startActivity(Intent intent, Bundle options) {
			super.startActivity(intent, options);
			setAnimationStart();
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
			super.startActivityForResult(intent, requestCode);
			setAnimationStart();
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		setAnimationStart();
	}
	/**
	 * Leaving this screen uses the slide-left pair, the mirror of the start animation.
	 */
	@Override
	public void finish() {
		super.finish();
		setAnimationFinish();
	}
	
	protected void setAnimationStart() {
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	protected void setAnimationFinish() {
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}	
	
}
