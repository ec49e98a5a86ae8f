/*
 * Binds each alarm row of a cursor-backed list to an inflated alarm_time layout. newView inflates
 * a row and calls setLive(false) on its DigitalClock. bindView builds an Alarm from the cursor's
 * current row and fills in the indicator checkbox, the alarm time, an optional bedtime line, the
 * repeat days and the label. Tapping the indicator toggles the box, then does one of three things:
 * opens SetAlarm for a nap being switched on, enables any other alarm and shows a toast, or
 * disables the alarm and may refresh the next-alarm notification.
 */
package com.telvovia.NightAlarmDisplay.alarmclock.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.alarmclock.Alarm;
import com.telvovia.NightAlarmDisplay.alarmclock.Alarms;
import com.telvovia.NightAlarmDisplay.alarmclock.SetAlarm;
import com.telvovia.NightAlarmDisplay.alarmclock.SetAlarmTime;
import com.telvovia.NightAlarmDisplay.util.ClockUtil;

import java.util.Calendar;

public class AlarmTimeAdapter extends CursorAdapter {

	public AlarmTimeAdapter(Context context, Cursor cursor) {
		super(context, cursor);

	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {

		// The Alarm is final so that the click listener below acts on this row's id and settings.
		// Rows are reused, so each bindView call sets the listener and every visibility again.
		final Alarm alarm = new Alarm(cursor);

		View indicator = view.findViewById(R.id.indicator);
		indicator.setBackgroundColor(Color.TRANSPARENT); // disables background of the check_box

		CheckBox clockOnOff = (CheckBox) indicator.findViewById(R.id.clock_onoff);

		int sleepType = alarm.sleepType;

		// get image alarm_clock checkbox_clock
		Drawable imgBg = context.getResources().getDrawable(R.drawable.checkbox_alarm);
		Drawable imgStaticBg = context.getResources().getDrawable(R.drawable.alarm_unchecked);
		// Nap alarms get their own pair of drawables. Any other sleep type keeps the alarm pair
		// loaded just above.
		if (sleepType == SetAlarmTime.SLEEP_TYPE.NAP.ordinal()) {
			imgBg = context.getResources().getDrawable(R.drawable.checkbox_nap);
			imgStaticBg = context.getResources().getDrawable(R.drawable.nap_unchecked);
		}

		clockOnOff.setButtonDrawable(imgBg);

		clockOnOff.setBackgroundDrawable(imgStaticBg);

		// Show current enabled state
		clockOnOff.setChecked(alarm.enabled);

		// Clicking outside the box should also toggle the enabled box
		indicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The box is toggled first, so isChecked then holds the new state the user asked
				// for.
				clockOnOff.toggle();
				boolean enabling = clockOnOff.isChecked();

				if (enabling) {
					// Switching a nap on does not call Alarms.enableAlarm here. It only opens
					// SetAlarm with this alarm's id.
					if (alarm.sleepType == SetAlarmTime.SLEEP_TYPE.NAP.ordinal()) {

						// opens settings alarm activity
						Intent intent = new Intent(context, SetAlarm.class);
						intent.putExtra("alarm_id", alarm.id);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

						context.startActivity(intent);
					} else {
						Alarms.enableAlarm(context, alarm.id, enabling);
						// The toast is built from the hour, minutes, repeat days and snooze offset
						// of this row's alarm.
						SetAlarm.popAlarmSetToast(context, alarm.hour, alarm.minutes, alarm.daysOfWeek, alarm.snoozeOn);
					}
				} else {
					Alarms.enableAlarm(context, alarm.id, enabling);

					final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
					// True is written only when the key is absent, so a stored false from the user
					// is never overwritten.
					if (!pref.contains("notif_on_enabled")) {
						pref.edit().putBoolean("notif_on_enabled", true).commit();
					}

					boolean showAlarmNoti = pref.getBoolean("notif_on_enabled", true); // by default
					// show
					// note
					if (showAlarmNoti) {

						Alarms.showNotNextAlarm(true, context);
					}

				}

			}
		});

		// digital clock for alarm-time text indicator
		DigitalClock digitalClock = (DigitalClock) view.findViewById(R.id.digitalClock);

		// Sets time to exact alarm time
		Calendar c = Calendar.getInstance();
		// Only hour and minute are replaced; date, seconds and milliseconds stay at now. At
		// 22:15:40 with a 6:30 alarm, c becomes today 06:30:40.
		c.set(Calendar.HOUR_OF_DAY, alarm.hour);
		c.set(Calendar.MINUTE, alarm.minutes);

		// For an enabled alarm, snoozeOn is added as milliseconds; for example, 300000 moves 06:30
		// to 06:35.
		if (alarm.enabled) {
			// Add snooze 0 by default
			c.add(Calendar.MILLISECOND, alarm.snoozeOn);
		}
		digitalClock.setSleepTime(alarm.sleepType);
		digitalClock.updateTime(c, alarm.enabled);
		digitalClock.setTypeface(Typeface.DEFAULT);

		// Create time to bed text - show only if perf sleep cycles are used
		TextView timeToBed = (TextView) digitalClock.findViewById(R.id.timeToBed);
		// The bedtime is the alarm instant above minus perfSleepTimeMs. For example, 06:30 minus
		// 27000000 ms (7.5 h) gives 23:00 on the previous day. It is formatted kk:mm in 24-hour
		// mode and h:mm aa otherwise.
		if (alarm.perfSleepTimeMs > 0) {

			timeToBed.setVisibility(View.VISIBLE);

			// Get time to bed - time of alarm - avg sleep
			long bedTime = c.getTimeInMillis() - alarm.perfSleepTimeMs;
			Calendar calen = Calendar.getInstance();

			calen.setTimeInMillis(bedTime);
			CharSequence timeToBedTxt = DateFormat.format(Alarms.get24HourMode(context) ? "kk:mm" : "h:mm aa",
					calen);

			ClockUtil.msToTimeTxt(alarm.timeToBedMs, context);

			// time to bed
			timeToBed.setText(context.getResources().getString(R.string.time_to_bed) + ": " + timeToBedTxt.toString());

		} else {
			timeToBed.setVisibility(View.GONE);
		}

		TextView daysOfWeekView = (TextView) digitalClock.findViewById(R.id.daysOfWeek);
		final String daysOfWeekStr = alarm.daysOfWeek.toString(context, false);
		// A null or empty days string sets the view to GONE, so it takes no space in the row; the
		// label below follows the same rule.
		if (daysOfWeekStr != null && daysOfWeekStr.length() != 0) {
			daysOfWeekView.setText(daysOfWeekStr);
			daysOfWeekView.setVisibility(View.VISIBLE);
		} else {
			daysOfWeekView.setVisibility(View.GONE);
		}
		final TextView labelView = (TextView) view.findViewById(R.id.label);
		if (alarm.label != null && alarm.label.length() != 0) {
			labelView.setText(alarm.label);
			labelView.setVisibility(View.VISIBLE);
		} else {
			labelView.setVisibility(View.GONE);
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater factory = LayoutInflater.from(context);
		View ret = factory.inflate(R.layout.alarm_time, parent, false);
		DigitalClock digitalClock = (DigitalClock) ret.findViewById(R.id.digitalClock);
		// This runs once per inflated row, before any bindView call sets the row's alarm time.
		digitalClock.setLive(false);
		return ret;
	}

}
