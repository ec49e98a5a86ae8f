package com.telvovia.NightAlarmDisplay.alarmclock.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovia.NightAlarmDisplay.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The time part of an alarm_time row. It shows the time in digitalClockTime and AM/PM in
 * digitalClockAmPm; the timeToBed and daysOfWeek lines inside it are filled by AlarmTimeAdapter.
 * While live (the default) it follows the current time; AlarmTimeAdapter turns that off and gives
 * it the alarm's time through updateTime.
 */
public class DigitalClock extends LinearLayout {

	TextView mTimeDisplay;
	TextView mAmPm;
	/** Text colours from the layout, used for an enabled alarm; a disabled one gets them dimmed. */
	int mTimeColor, mAmPmColor;
	boolean mLive = true;
	boolean mAttached = false;

	/** While live and attached: the minute tick and changes of the time or time zone. */
	final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateTime(Calendar.getInstance(), true);
		}
	};

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTimeDisplay = (TextView) findViewById(R.id.digitalClockTime);
		mAmPm = (TextView) findViewById(R.id.digitalClockAmPm);
		mTimeColor = mTimeDisplay.getCurrentTextColor();
		mAmPmColor = mAmPm.getCurrentTextColor();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		if (mLive) {
			startTicking();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mLive) {
			stopTicking();
		}
		mAttached = false;
	}

	/**
	 * false keeps the time that updateTime was given; true shows the current time and keeps it
	 * current while the view is attached.
	 */
	public void setLive(boolean live) {
		if (live == mLive) {
			return;
		}
		mLive = live;
		if (mAttached) {
			if (live) {
				startTicking();
			} else {
				stopTicking();
			}
		}
	}

	void startTicking() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		getContext().registerReceiver(mTimeReceiver, filter);
		updateTime(Calendar.getInstance(), true);
	}

	void stopTicking() {
		getContext().unregisterReceiver(mTimeReceiver);
	}

	/**
	 * Takes a SetAlarmTime.SLEEP_TYPE ordinal, which changes nothing here: a nap's hour and
	 * minutes are the moment it rings (SetAlarm stores them so), shown like an alarm's.
	 */
	public void setSleepTime(int sleepType) {
	}

	/**
	 * Shows the hour and minute of c in the phone's 12- or 24-hour form. A disabled alarm is shown
	 * dimmed.
	 */
	public void updateTime(Calendar c, boolean enabled) {
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		if (DateFormat.is24HourFormat(getContext())) {
			mTimeDisplay.setText(String.format("%02d:%02d", hour, minute));
			mAmPm.setVisibility(View.GONE);
		} else {
			// 0 and 12 o'clock both read 12, as 12 AM and 12 PM
			int hour12 = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
			mTimeDisplay.setText(String.format("%d:%02d", hour12, minute));
			mAmPm.setText(new DateFormatSymbols().getAmPmStrings()[c.get(Calendar.AM_PM)]);
			mAmPm.setVisibility(View.VISIBLE);
		}
		mTimeDisplay.setTextColor(enabled ? mTimeColor : dimmed(mTimeColor));
		mAmPm.setTextColor(enabled ? mAmPmColor : dimmed(mAmPmColor));
	}

	/** The same colour at 40% of its opacity. */
	static int dimmed(int color) {
		return Color.argb(Color.alpha(color) * 2 / 5, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	public void setTypeface(Typeface tf) {
		mTimeDisplay.setTypeface(tf);
		mAmPm.setTypeface(tf);
	}
}
