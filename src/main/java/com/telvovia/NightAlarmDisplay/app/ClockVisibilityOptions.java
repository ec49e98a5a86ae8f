/*
 * Visibility settings for the clock: switches for showing the date line, the weekday within it,
 * and a blinking separator, each stored as a PrefsSwitch flag. initUi first sets the weekday
 * switch's visibility, then loads the flags and attaches listeners that save on change. Toggling
 * show-date also calls showElementsDependingOnDate again, so the weekday switch hides at once when
 * the date is hidden. ClockAutohideOptions also reads isDateLineVisible. Start and finish calls
 * get slide transitions in the same way as ClockOptions.
 */
package com.telvovia.NightAlarmDisplay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.options.OptionSwitch;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

/*
 * 
 * Setting clock visibility options
 * 
 */
public class ClockVisibilityOptions extends Activity {

	public final int TIME_TO_HIDE = 15000;
	public final int TIME_TO_HIDE_DATE = 20000;
	public final int TIME_TO_HIDE_ACTIONBAR = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_clock_visibility_options);

		setTitle(R.string.visibility_options);

		initUi();
	}

	public void initUi() {

		// show elements depending on date
		showElementsDependingOnDate();

		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());

		// Defaults: the date line and weekday are shown and the separator does not blink.
		boolean isDateVisible = prefs
				.getBoolean("isDateLineVisible", true);
		boolean isDayOfTheWeekVisible = prefs.getBoolean(
				"showDayOfTheWeek", true);

		boolean isBlinkingSeparator = prefs.getBoolean(
				"showBlinkingSeparator", false);

		OptionSwitch showWeekdays = (OptionSwitch) findViewById(R.id.show_weekdays);
		showWeekdays.setImage(R.drawable.ic_menu_show_weekdays);
		showWeekdays.setChecked(isDayOfTheWeekVisible);
		showWeekdays.setText(getResources().getString(R.string.show_weekdays));
		showWeekdays.setOnChangeStateListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				prefs.setBoolean("showDayOfTheWeek", isChecked);

			}
		});

		OptionSwitch switchBlinkingSeparator = (OptionSwitch) findViewById(R.id.show_blinking_separator);
		switchBlinkingSeparator.setImage(R.drawable.ic_menu_separator);
		// This switch is set to GONE whatever its stored value. Its state is still loaded and its
		// listener still saves changes.
		switchBlinkingSeparator.setVisibility(View.GONE);
		switchBlinkingSeparator.setStatusText(getResources().getString(R.string.feature_battery_consuming));
		switchBlinkingSeparator.setChecked(isBlinkingSeparator);
		switchBlinkingSeparator.setText(getResources().getString(
				R.string.blinking_separator));
		switchBlinkingSeparator
				.setOnChangeStateListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {

							prefs.setBoolean("showBlinkingSeparator", true);

						} else {

							prefs.setBoolean("showBlinkingSeparator", false);

						}

					}

				});

		// show date switch
		OptionSwitch switchShowDate = (OptionSwitch) findViewById(R.id.show_date_switch);
		switchShowDate.setImage(R.drawable.ic_menu_date_format);
		switchShowDate.setChecked(isDateVisible);
		switchShowDate.setText(getResources().getString(R.string.show_date));
		switchShowDate.setOnChangeStateListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// isDateLineVisible is written before showElementsDependingOnDate reads it again,
				// so the weekday switch follows the new value. In the other order it would show
				// the previous value.
				if (isChecked) {

					prefs.setBoolean("isDateLineVisible", true);

				} else {

					prefs.setBoolean("isDateLineVisible", false);

				}

				showElementsDependingOnDate();

			}
		});

	}

	// Adjust view depending on date show/hide
	public void showElementsDependingOnDate() {

		// The flag is read from PrefsSwitch rather than passed in, so the same method serves both
		// startup and the show-date listener. Its default of true matches the one in initUi.
		final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());

		boolean isDateLineVisible = prefs.getBoolean(
				"isDateLineVisible", true);

		OptionSwitch switchDayOfTheWeek = (OptionSwitch) findViewById(R.id.show_weekdays);

		if (isDateLineVisible) {

			switchDayOfTheWeek.setVisibility(View.VISIBLE);

		} else {
			// Only the switch is hidden here; the stored showDayOfTheWeek value stays as it is.
			switchDayOfTheWeek.setVisibility(View.GONE);
		}

	}

	/**
	 * Same transition overrides as ClockOptions: super is called first, then the slide pair, in
	 * each start overload and in finish.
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
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		setAnimationStart();
	}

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
