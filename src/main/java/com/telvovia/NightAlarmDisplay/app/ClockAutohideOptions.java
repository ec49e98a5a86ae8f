/*
 * Activity with switches for auto-hiding the date line, the information line and the battery, each
 * bound to a PrefsSwitch flag. initUi first hides the date-line switch when the date line itself
 * is turned off. It then loads the three flags and saves each one as soon as its switch changes.
 * The date-line flag defaults to off and the other two default to on.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.options.OptionSwitch;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

public class ClockAutohideOptions extends Activity {

	public final int TIME_TO_HIDE = 15000;
	public final int TIME_TO_HIDE_DATE = 20000;
	public final int TIME_TO_HIDE_ACTIONBAR = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_clock_autohide_options);

		setTitle(R.string.autohide_options);

		initUi();
	}

	public void initUi() {

		// show elements depending on date
		showElementsDependingOnDate();

		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());

		// isDateAutohide only matters while the date line is shown, which is why
		// showElementsDependingOnDate above can hide this switch.
		boolean isDateAutoHideOn = prefs.getBoolean("isDateAutohide",
				false);

		boolean isAutoHideOn = prefs.getBoolean("isAutoHideOn",
				true);
		
		boolean isAutoHideBattery = prefs.getBoolean(
				"KEY_AUTOHIDE_BATTERY", true);

		// Auto hide on date line
		OptionSwitch switchAutoHideDateLine = (OptionSwitch) findViewById(R.id.switch_autohide_date_line);
		switchAutoHideDateLine.setImage(R.drawable.ic_menu_autohide_date);
		switchAutoHideDateLine.setChecked(isDateAutoHideOn);
		switchAutoHideDateLine.setText(getResources().getString(
				R.string.autohide_date));
		switchAutoHideDateLine.setOnChangeStateListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				prefs.setBoolean("isDateAutohide", isChecked);

			}
		});

		// Auto hide on information line
		OptionSwitch switchAutoHideInfoLine = (OptionSwitch) findViewById(R.id.switch_autohide_info_line);
		switchAutoHideInfoLine.setImage(R.drawable.ic_menu_view);
		switchAutoHideInfoLine.setChecked(isAutoHideOn);
		switchAutoHideInfoLine.setText(getResources().getString(
				R.string.autohide_title));
		switchAutoHideInfoLine.setOnChangeStateListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				prefs.setBoolean("isAutoHideOn", isChecked);

			}
		});
		
		// Auto hide battery
		OptionSwitch switchAutoHideBattery = (OptionSwitch) findViewById(R.id.switch_autohide_battery);
		// Unlike the other two switches, the battery switch gets no image or text here, so it
		// shows whatever the layout gives it.
		switchAutoHideBattery.setChecked(isAutoHideBattery);
		switchAutoHideBattery.setOnChangeStateListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						prefs.setBoolean("KEY_AUTOHIDE_BATTERY", isChecked);

					}
				});
	}

	/**
	 * Reads isDateLineVisible, with a default of true, which is the flag the show-date switch in
	 * ClockVisibilityOptions writes. It shows the date-line autohide switch only while that flag
	 * is true. The shown code calls it only from initUi, so a change made elsewhere appears the
	 * next time this screen is created.
	 */
	public void showElementsDependingOnDate() {

		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());

		boolean isDateLineVisible = prefs.getBoolean(
				"isDateLineVisible", true);

		OptionSwitch switchAutoHideDateLine = (OptionSwitch) findViewById(R.id.switch_autohide_date_line);

		if (isDateLineVisible) {

			switchAutoHideDateLine.setVisibility(View.VISIBLE);

		} else {
			switchAutoHideDateLine.setVisibility(View.GONE);
		}

	}

}
