/*
 * Lets the user pick an alarm time or a nap length on spinner wheels and hands the choice back to
 * the launching activity as a result intent. onCreate reads the starting values from the incoming
 * intent, builds the wheels, and then the sleep-type radio group switches between alarm mode and
 * nap mode. Alarm mode follows the device 12/24-hour setting and shows an AM/PM wheel on a 12-hour
 * clock; nap mode is always a 0–23 hour duration preset to 0:30. On save, getTime reads the wheels
 * back into mHour/mMins, converting 12-hour positions to 24-hour, and the extras are returned
 * under the same keys the intent was read with.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.util.ClockUtil;

public class SetAlarmTime extends Activity {

	/**
	 * Hold a 24-hour time in alarm mode or a duration in nap mode; only getDefaultValues and
	 * getTime assign them, so switching modes never loses the incoming time.
	 */
	int mHour = 0, mMins = 0;
	String mLabel = "";
	/**
	 * The sleep type is kept as a SLEEP_TYPE ordinal because that int is what travels in the
	 * ALARM_SLEEP_TYPE extra.
	 */
	int mSleepType = SLEEP_TYPE.ALARM.ordinal();
	WheelVerticalView hoursAlarm, minsAlarm, periodAlarm;
	ClockUtil.PERIOD period;
	EditText etAlarmTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initUI, which looks up every wheel by id.
		setContentView(R.layout.activity_set_time);
		// Defaults are read before initUI so the wheels open on the incoming time, label and mode.
		getDefaultValues();

		initUI();

		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroupSleepType);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioAlarm:
					setAlarm();
					break;
				case R.id.radioNap:
					setNap();
					break;
                default:
                    break;
				}
			}
		});
		// Select the radio button matching the current sleep type
		if (mSleepType == SLEEP_TYPE.ALARM.ordinal()) {
			// check only notifies the listener when the checked button actually changes, so the
			// mode method is also called directly; if both run, the same adapters are simply
			// rebuilt.
			rg.check(R.id.radioAlarm);
			setAlarm();
		} else{
			rg.check(R.id.radioNap);
			setNap();
		}

		super.onCreate(savedInstanceState);
	}

	void setPeriodVis(boolean is24Hclock) {
		if (is24Hclock) {
			periodAlarm.setVisibility(View.GONE);
		} else {
			periodAlarm.setVisibility(View.VISIBLE);
		}
	}

	void setAlarm() {
		mSleepType = SLEEP_TYPE.ALARM.ordinal();
		boolean is24HClock = DateFormat
				.is24HourFormat(getApplicationContext());
		setPeriodVis(is24HClock);
		setMinAdapter(mSleepType);
		updateTime();
	}

	void setNap() {
		mSleepType = SLEEP_TYPE.NAP.ordinal();
		// A nap is a length of time, so the AM/PM wheel is hidden whatever the clock format.
		periodAlarm.setVisibility(View.GONE);
		setMinAdapter(mSleepType);
		updateTime();
	}

    /**
     * Rebuilds the hour and minute adapters for the current mode and positions the wheels; in
     * alarm mode they show mHour/mMins, in nap mode they are reset to 0 h 30 min regardless of the
     * stored values.
     */
    private void updateTime() {
		if (mSleepType == SLEEP_TYPE.ALARM.ordinal()) {
            NumericWheelAdapter mins = new NumericWheelAdapter(this, 0, 59, "%02d");
            mins.setTextColor(Color.WHITE);
            minsAlarm.setViewAdapter(mins);
            minsAlarm.setCyclic(true);
            minsAlarm.setCurrentItem(mMins);

            boolean is24HClock = DateFormat.is24HourFormat(getApplicationContext());
            if (is24HClock) {
                try {
                    NumericWheelAdapter hours = new NumericWheelAdapter(this, 0, 23);
                    hours.setTextColor(Color.WHITE);
                    hoursAlarm.setViewAdapter(hours);
                    hoursAlarm.setCurrentItem(mHour);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    NumericWheelAdapter hours = new NumericWheelAdapter(this, 1, 12);
                    hours.setTextColor(Color.WHITE);
                    hoursAlarm.setViewAdapter(hours);
                    int[] time12h = ClockUtil.clc24hTo12h(mHour, mMins);
                    // The 12-hour adapter runs 1..12 while wheel indexes start at 0, so hour 12
                    // sits at index 11 and hour 1 at index 0.
                    hoursAlarm.setCurrentItem(time12h[0] - 1);
                    // Index 0 is AM and 1 is PM, in the order of the array given to periodAdapter
                    // in initUI.
                    periodAlarm.setCurrentItem(time12h[2]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
		} else {
			// Nap hours start at 0, so a wheel index equals the number of hours.
			NumericWheelAdapter hours = new NumericWheelAdapter(this, 0, 23);
			hours.setTextColor(Color.WHITE);
			hoursAlarm.setViewAdapter(hours);
			hoursAlarm.setCurrentItem(0);
			NumericWheelAdapter mins = new NumericWheelAdapter(this, 0, 59, "%02d");
			mins.setTextColor(Color.WHITE);
			minsAlarm.setViewAdapter(mins);
			minsAlarm.setCyclic(true);
			minsAlarm.setCurrentItem(30);
		}

	}

	void initUI() {
		boolean is24HClock = DateFormat.is24HourFormat(getApplicationContext());

		hoursAlarm = (WheelVerticalView) findViewById(R.id.hourAlarm);
		minsAlarm = (WheelVerticalView) findViewById(R.id.minsAlarm);
		periodAlarm = (WheelVerticalView) findViewById(R.id.periodAlarm);
		etAlarmTitle = (EditText) findViewById(R.id.editTextAlarmTitle);

		// Minutes show as 00..59 and the wheel is cyclic, so scrolling past 59 wraps to 00.
		setMinAdapter(mSleepType);
		minsAlarm.setCyclic(true);
		// The AM/PM order fixes the period index that clc24hTo12h's result is applied to and that
		// getTime passes to clc12hTo24h.
		ArrayWheelAdapter<String> periodAdapter = new ArrayWheelAdapter<String>(
				SetAlarmTime.this, new String[] { "AM", "PM" });
		periodAdapter.setTextColor(Color.WHITE);
		periodAdapter.setItemResource(R.layout.wheel_text_item);
		periodAdapter.setItemTextResource(R.id.textWheelItem);
		periodAlarm.setViewAdapter(periodAdapter);

		if (is24HClock) {
			NumericWheelAdapter hours = new NumericWheelAdapter(this, 0, 23);
			hours.setTextColor(Color.WHITE);
			hoursAlarm.setViewAdapter(hours);
			hoursAlarm.setCurrentItem(mHour);
		} else {
			NumericWheelAdapter hours = new NumericWheelAdapter(
					SetAlarmTime.this, 1, 12);
			hours.setTextColor(Color.WHITE);
			hoursAlarm.setViewAdapter(hours);
			int[] time12h = ClockUtil.clc24hTo12h(mHour, mMins);
			hoursAlarm.setCurrentItem(time12h[0] - 1);
			periodAlarm.setCurrentItem(time12h[2]);
		}

		minsAlarm.setCurrentItem(mMins);
		etAlarmTitle.setText(mLabel);

		ImageButton btnOk = (ImageButton) findViewById(R.id.setAlarmOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAndExit();
			}
		});
		ImageButton btnCancel = (ImageButton) findViewById(R.id.setAlarmCancel);
		// Cancel finishes without setResult, so the caller receives RESULT_CANCELED and no extras.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Back saves instead of cancelling; for a zero-length nap the toast shows and the activity
	 * stays open.
	 */
	@Override
	public void onBackPressed() {
		saveAndExit();
	}

	public void saveAndExit() {

		getTime();

		// A nap of 0 h 0 min is refused; the user must pick a longer time before the activity can
		// close.
		if (mSleepType == SLEEP_TYPE.NAP.ordinal() && mHour == 0 && mMins == 0) {
			Toast.makeText(
					getApplicationContext(),
					getResources()
							.getString(R.string.set_longer_time),
					Toast.LENGTH_SHORT).show();
		} else {

			// Return the chosen values and close the activity
			Intent returnIntent = new Intent();
			returnIntent.putExtra("ALARM_SLEEP_TYPE",mSleepType);

            EditText edit = (EditText) findViewById(R.id.editTextAlarmTitle);
            returnIntent.putExtra("ALARM_TITLE", edit.getText().toString());

			returnIntent.putExtra("ALARM_TIME_HOUR",mHour);
			returnIntent.putExtra("ALARM_TIME_MIN", mMins);
			// When hosted inside a parent activity the result is set on the parent, which is the
			// one its caller hears from.
			if (getParent() == null) {
				setResult(Activity.RESULT_OK,returnIntent);
			} else {
				getParent().setResult(Activity.RESULT_OK,returnIntent);
			}
			finish();
		}
	}

	void setMinAdapter(int sleeptype) {
		NumericWheelAdapter mins = new NumericWheelAdapter(this, 0, 59, "%02d");
		mins.setTextColor(Color.WHITE);
		minsAlarm.setViewAdapter(mins);
	}

	void getTime() {
		int hour, mins, period;
		boolean is24HClock = DateFormat.is24HourFormat(getApplicationContext());
		// Wheel indexes are read for all three wheels; the period index is only used in the
		// 12-hour alarm branch.
		hour = hoursAlarm.getCurrentItem();
		mins = minsAlarm.getCurrentItem();
		period = periodAlarm.getCurrentItem();
		if (mSleepType == SLEEP_TYPE.NAP.ordinal()) {
			mHour = hour;
			mMins = mins;
		} else {
			if (is24HClock) {
				mHour = hour;
				mMins = mins;
			} else {
				// the 12h wheel starts at 1, its index at 0
				hour++;
				int[] time = ClockUtil.clc12hTo24h(hour, mins, period);
				mHour = time[0];
				mMins = time[1];
			}
		}
	}

	void getDefaultValues() {
		try {
			// When an int extra is absent the current field value is its default, so the field
			// initialisers act as fallbacks.
			mHour = this.getIntent().getIntExtra("ALARM_TIME_HOUR",mHour);
			mMins = this.getIntent().getIntExtra("ALARM_TIME_MIN",mMins);
			mLabel =this.getIntent().getStringExtra("ALARM_TITLE");
			mSleepType = this.getIntent().getIntExtra("ALARM_SLEEP_TYPE",mSleepType);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the ordinals (ALARM 0, NAP 1) are passed between activities, so reordering these
	 * constants changes what stored values mean.
	 */
	public enum SLEEP_TYPE {
		ALARM, NAP
	}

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
