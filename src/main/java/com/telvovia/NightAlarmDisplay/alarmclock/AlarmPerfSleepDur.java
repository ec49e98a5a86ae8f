/*
 * Lets the user set a preferred sleep duration in hours and minutes and a reminder time of 1 to
 * 120 minutes, then hands both back as millisecond extras in the activity result. The caller
 * passes the current values under PERF_SLEEP_DUR_CODE and TIME_TO_BED_CODE. onCreate runs initUI
 * before loadData because loadData positions wheels that initUI creates. The switch shows or hides
 * the duration panel, and a zero duration means "off" both when loading and when saving. The OK
 * button and Back both save; Cancel finishes with no result set.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.options.OptionSwitch;
import com.telvovia.NightAlarmDisplay.util.ClockUtil;

@SuppressWarnings("deprecation")
public class AlarmPerfSleepDur extends Activity {
	/**
	 * Panel holding the duration wheels, visible only while the switch is on.
	 */
	LinearLayout mainLayout;
	OptionSwitch switchPerfSleepDur;
	WheelVerticalView hourOption;
	WheelVerticalView minsOption;
	WheelVerticalView reminderWHeel;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.alarm_perf_sleep_dur);
		initUI();
		loadData();
		super.onCreate(savedInstanceState);
	}

	public void initUI() {
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		switchPerfSleepDur = (OptionSwitch) findViewById(R.id.perfectSleepSwitch);
		switchPerfSleepDur.setText(getResources()
				.getString(R.string.turn_on));
		switchPerfSleepDur
				.setOnChangeStateListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							mainLayout.setVisibility(View.VISIBLE);
						else
							mainLayout.setVisibility(View.GONE);
					}
				});
		hourOption = (WheelVerticalView) findViewById(R.id.hourOption);
		// Hour values run 0..23, so an item index equals the hour shown; the minutes wheel below
		// keeps the same rule with 0..59.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23);
		hourAdapter.setTextColor(Color.WHITE);
		hourOption.setViewAdapter(hourAdapter);
		hourOption.setCurrentItem(0);

		minsOption = (WheelVerticalView) findViewById(R.id.minsOption);
		NumericWheelAdapter minsAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		minsAdapter.setTextColor(Color.WHITE);
		minsOption.setViewAdapter(minsAdapter);
		minsOption.setCyclic(true);
		minsOption.setCurrentItem(0);

		reminderWHeel = (WheelVerticalView) findViewById(R.id.reminderWheel);
		// Reminder values start at 1, so index and minutes differ by one; the default index 4
		// shows 5 minutes.
		NumericWheelAdapter reminderAdapter = new NumericWheelAdapter(this, 1, 120, "%02d");
		reminderAdapter.setTextColor(Color.WHITE);
		reminderWHeel.setViewAdapter(reminderAdapter);
		reminderWHeel.setCyclic(true);
		reminderWHeel.setCurrentItem(4);


		ImageButton imageButtonRepeatOk = (ImageButton) findViewById(R.id.setOptionOk);
		imageButtonRepeatOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndExit();
			}
		});
		ImageButton imageButtonRepeatCancel = (ImageButton) findViewById(R.id.setOptionCancel);
		imageButtonRepeatCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlarmPerfSleepDur.this.finish();
			}
		});
	}

	void loadData() {
		try {
			long prefTimeMs = getIntent().getLongExtra(
					"PERF_SLEEP_DUR_CODE", 0);
			long timeToBedMs = getIntent().getLongExtra(
					"TIME_TO_BED_CODE", 0);

			int[] timePref = ClockUtil.msToTime(prefTimeMs);
			int[] timeToBed = ClockUtil.msToTime(timeToBedMs);
			// Index 1 of the returned array is used as hours and index 2 as minutes, matching the
			// wheel indexes directly.
			hourOption.setCurrentItem(timePref[1]);
			minsOption.setCurrentItem(timePref[2]);
			// the reminder wheel starts at 1 minute, so index is minutes - 1
			int timeToBedIdx = timeToBed[1]*60 + timeToBed[2] - 1;
			reminderWHeel.setCurrentItem(timeToBedIdx);

			// A duration of zero or less, including a missing extra that defaults to 0, leaves the
			// switch off and the panel hidden.
			if (prefTimeMs <= 0) {
				switchPerfSleepDur.setChecked(false);
				mainLayout.setVisibility(View.GONE);
			} else {
				switchPerfSleepDur.setChecked(true);
				mainLayout.setVisibility(View.VISIBLE);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		saveAndExit();
		super.onBackPressed();
	}

	public void saveAndExit() {
		int hour = 0;
		int mins = 0;
		// Turns the index back into minutes: index 14 gives 15, sent as timeToMs(0, 15, 0). Values
		// above 59 also go in the minutes argument.
		int timeToBed = reminderWHeel.getCurrentItem() + 1;

		// With the switch off, the duration stays 0 so loadData later reads it as off. The
		// reminder is saved either way.
		if (switchPerfSleepDur.isChecked()) {
			hour = hourOption.getCurrentItem();
			mins = minsOption.getCurrentItem();
		}

		Intent data = new Intent();
		data.putExtra("PERF_SLEEP_DUR_CODE", ClockUtil.timeToMs(hour, mins, 0));
		data.putExtra("TIME_TO_BED_CODE", ClockUtil.timeToMs(0,timeToBed,0));

		// When this activity is hosted inside a parent activity, the result is set on the parent
		// so the caller receives it.
		if(getParent() == null) {
			setResult(Activity.RESULT_OK, data);
		} else {
			getParent().setResult(Activity.RESULT_OK, data);
		}
		finish();
	}


	/**
	 * Each of the four start overrides launches first, then applies the slide-right transition to
	 * that launch.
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
	 * Calling overridePendingTransition right after finish sets the slide-left exit animation for
	 * this close.
	 */
	@Override
	public void finish() { 
		super.finish();
		setAnimationFinish();
	}

	protected void setAnimationStart()
	{
		overridePendingTransition(R.anim.slide_right_in , R.anim.slide_right_out);
	}

	protected void setAnimationFinish()
	{
		overridePendingTransition(R.anim.slide_left_in , R.anim.slide_left_out);
	}
}
