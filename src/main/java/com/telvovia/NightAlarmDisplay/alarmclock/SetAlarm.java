/*
 * Loads the alarm named by the "alarm_id" extra, or starts a fresh one, then wires every row and
 * button to onClick and paints the values with refresh. Each row opens an option screen with
 * startActivityForResult, passing the current value; onActivityResult copies the answer into
 * mAlarm and repaints, so nothing is stored until save. save works out the ring time, switches the
 * alarm on and hands it to Alarms.addAlarm or Alarms.setAlarm, which reschedule. Delete goes
 * through Alarms.deleteAlarm.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.alarmclock.selRingtone.SelectRingtone;
import com.telvovia.NightAlarmDisplay.app.HostActivity;
import com.telvovia.NightAlarmDisplay.util.ClockUtil;

import java.util.Calendar;

/**
 * Edits one alarm or nap: a row per setting shows its value and opens its option screen. Started
 * with int extra "alarm_id"; without it a new alarm is made. Save stores the alarm and
 * reschedules; Delete removes a stored one.
 */
public class SetAlarm extends HostActivity implements View.OnClickListener {

	/**
	 * One request code per option screen. VibTime and AlarmPlayTime answer with the same key, so
	 * only the code tells their results apart.
	 */
	static final int REQUEST_TIME = 1,
			REQUEST_REPEAT = 2,
			REQUEST_RINGTONE = 3,
			REQUEST_VIB_PATTERN = 4,
			REQUEST_VIB_TIME = 5,
			REQUEST_PLAY_TIME = 6,
			REQUEST_SNOOZE_TIME = 7,
			REQUEST_DISMISS = 8,
			REQUEST_PERF_SLEEP = 9,
			REQUEST_FINAL_COUNTDOWN = 10;

	/** Names of the dismiss methods, by DISMISS_METHODS ordinal. */
	private static final int[] DISMISS_NAMES = { R.string.std_btns, R.string.dif_btns, R.string.side_btns,
			R.string.slide, R.string.shake };

	/**
	 * The alarm being edited; changes stay in memory until save. An id below zero marks one that
	 * is not yet stored, which decides between adding and updating and whether Delete shows.
	 */
	Alarm mAlarm;
	/** A nap length chosen here: the nap then rings that long after saving. */
	boolean mNapLengthChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1. A stored id whose row is gone also ends with a fresh Alarm,
		// because getAlarm then returns null.
		int id = getIntent().getIntExtra("alarm_id", -1);
		if (id >= 0) {
			mAlarm = Alarms.getAlarm(getContentResolver(), id);
		}
		if (mAlarm == null) {
			mAlarm = new Alarm();
		}
		// initUI must run after mAlarm is set, since the Delete button's visibility reads
		// mAlarm.id.
		initUI();
		refresh();
	}

	void initUI() {
		int[] rows = { R.id.setAlarmTimeRow, R.id.setAlarmRepeatRow, R.id.setAlarmRingtoneRow,
				R.id.setAlarmVibPatternRow, R.id.setAlarmVibTimeRow, R.id.setAlarmPlayTimeRow,
				R.id.setAlarmSnoozeRow, R.id.setAlarmDismissRow, R.id.setAlarmPerfSleepRow,
				R.id.setAlarmFinalCountdownRow, R.id.setAlarmSave, R.id.setAlarmDelete };
		for (int row : rows) {
			findViewById(row).setOnClickListener(this);
		}
		// Set once only: save and Delete both finish the activity, so the id never changes while
		// it is shown.
		findViewById(R.id.setAlarmDelete).setVisibility(mAlarm.id >= 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Each branch sends the field's current value so the option screen opens on it, under the
		// key that onActivityResult reads back.
		int id = v.getId();
		if (id == R.id.setAlarmTimeRow) {
			Intent intent = new Intent(this, SetAlarmTime.class);
			intent.putExtra("ALARM_TIME_HOUR", mAlarm.hour);
			intent.putExtra("ALARM_TIME_MIN", mAlarm.minutes);
			intent.putExtra("ALARM_TITLE", mAlarm.label);
			intent.putExtra("ALARM_SLEEP_TYPE", mAlarm.sleepType);
			startActivityForResult(intent, REQUEST_TIME);
		} else if (id == R.id.setAlarmRepeatRow) {
			Intent intent = new Intent(this, AlarmRepeatList.class);
			intent.putExtra("ALARM_REPEAT", mAlarm.daysOfWeek.getCoded());
			startActivityForResult(intent, REQUEST_REPEAT);
		} else if (id == R.id.setAlarmRingtoneRow) {
			Intent intent = new Intent(this, SelectRingtone.class);
			intent.putExtra("SELECT_RINGRONE_CODE", mAlarm.ringtone);
			startActivityForResult(intent, REQUEST_RINGTONE);
		} else if (id == R.id.setAlarmVibPatternRow) {
			// VibPattern is sent no current value.
			startActivityForResult(new Intent(this, VibPattern.class), REQUEST_VIB_PATTERN);
		} else if (id == R.id.setAlarmVibTimeRow) {
			Intent intent = new Intent(this, VibTime.class);
			intent.putExtra("ALARM_TIME_CODE", mAlarm.vibTimeMs);
			startActivityForResult(intent, REQUEST_VIB_TIME);
		} else if (id == R.id.setAlarmPlayTimeRow) {
			Intent intent = new Intent(this, AlarmPlayTime.class);
			intent.putExtra("ALARM_TIME_CODE", mAlarm.playTimeMs);
			startActivityForResult(intent, REQUEST_PLAY_TIME);
		} else if (id == R.id.setAlarmSnoozeRow) {
			Intent intent = new Intent(this, AlarmSnoozeTime.class);
			intent.putExtra("SNOOZE_DURATION_CODE", mAlarm.snoozeTimeMs);
			startActivityForResult(intent, REQUEST_SNOOZE_TIME);
		} else if (id == R.id.setAlarmDismissRow) {
			Intent intent = new Intent(this, DismissSetDialog.class);
			// The dismiss screen is given the snooze length under AlarmAlert's key, not the
			// current dismiss method.
			intent.putExtra(AlarmAlert.SNOOZE_TIME_MS, mAlarm.snoozeTimeMs);
			startActivityForResult(intent, REQUEST_DISMISS);
		} else if (id == R.id.setAlarmPerfSleepRow) {
			Intent intent = new Intent(this, AlarmPerfSleepDur.class);
			intent.putExtra("PERF_SLEEP_DUR_CODE", mAlarm.perfSleepTimeMs);
			// The reminder wheel starts at 1 minute, so at least that much must be sent.
			intent.putExtra("TIME_TO_BED_CODE", Math.max(mAlarm.timeToBedMs, 60 * 1000L));
			startActivityForResult(intent, REQUEST_PERF_SLEEP);
		} else if (id == R.id.setAlarmFinalCountdownRow) {
			Intent intent = new Intent(this, FinalCountdownSetTime.class);
			intent.putExtra("FINALCOUNTDOWN_CODE", mAlarm.finalCountdown);
			startActivityForResult(intent, REQUEST_FINAL_COUNTDOWN);
		} else if (id == R.id.setAlarmSave) {
			save();
		} else if (id == R.id.setAlarmDelete) {
			// Only reachable for a stored alarm, as initUI hides this button when the id is below
			// zero.
			Alarms.deleteAlarm(this, mAlarm.id);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The recorder in SelectRingtone may answer RESULT_OK with no data.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// Most cases fall back to the field's current value when the extra is missing. The
		// exceptions are the label, which becomes null, and hour, minutes and repeat days, which
		// become 0.
		switch (requestCode) {
		case REQUEST_TIME:
			// Read first, because the sleep type decides whether the wheels give a nap length or a
			// clock time.
			mAlarm.sleepType = data.getIntExtra("ALARM_SLEEP_TYPE", mAlarm.sleepType);
			mAlarm.label = data.getStringExtra("ALARM_TITLE");
			int hour = data.getIntExtra("ALARM_TIME_HOUR", 0);
			int min = data.getIntExtra("ALARM_TIME_MIN", 0);
			if (mAlarm.sleepType == SetAlarmTime.SLEEP_TYPE.NAP.ordinal()) {
				// For a nap the wheels give its length.
				mAlarm.napLengthMs = ClockUtil.timeToMs(hour, min, 0);
				mNapLengthChanged = true;
			} else {
				mAlarm.hour = hour;
				mAlarm.minutes = min;
			}
			break;
		case REQUEST_REPEAT:
			// A missing extra gives code 0, i.e. no repeat days.
			mAlarm.daysOfWeek = new Alarm.DaysOfWeek(data.getIntExtra("ALARM_REPEAT", 0));
			break;
		case REQUEST_RINGTONE:
			// A null answer keeps the current sound.
			if (data.getStringExtra("SELECT_RINGRONE_CODE") != null) {
				mAlarm.ringtone = data.getStringExtra("SELECT_RINGRONE_CODE");
			}
			break;
		case REQUEST_VIB_PATTERN:
			mAlarm.vibPattern = data.getIntExtra("VIB_PATTERN_CODE", mAlarm.vibPattern);
			break;
		case REQUEST_VIB_TIME:
			mAlarm.vibTimeMs = data.getLongExtra("ALARM_TIME_CODE", mAlarm.vibTimeMs);
			break;
		case REQUEST_PLAY_TIME:
			mAlarm.playTimeMs = data.getLongExtra("ALARM_TIME_CODE", mAlarm.playTimeMs);
			break;
		case REQUEST_SNOOZE_TIME:
			mAlarm.snoozeTimeMs = data.getLongExtra("SNOOZE_DURATION_CODE", mAlarm.snoozeTimeMs);
			break;
		case REQUEST_DISMISS:
			mAlarm.dismissMet = data.getIntExtra("DISMISS_MET_CODE", mAlarm.dismissMet);
			break;
		case REQUEST_PERF_SLEEP:
			mAlarm.perfSleepTimeMs = data.getLongExtra("PERF_SLEEP_DUR_CODE", mAlarm.perfSleepTimeMs);
			// Both values come from the one screen.
			mAlarm.timeToBedMs = data.getLongExtra("TIME_TO_BED_CODE", mAlarm.timeToBedMs);
			break;
		case REQUEST_FINAL_COUNTDOWN:
			mAlarm.finalCountdown = data.getIntExtra("FINALCOUNTDOWN_CODE", mAlarm.finalCountdown);
			break;
		default:
			break;
		}
		refresh();
	}

	/**
	 * Writes each row's title and current value.
	 */
	void refresh() {
		String time;
		// A nap shows its length rather than a clock time. As used in this file, msToTime returns
		// days, hours, minutes and seconds at indexes 0 to 3.
		if (mAlarm.sleepType == SetAlarmTime.SLEEP_TYPE.NAP.ordinal()) {
			int[] t = ClockUtil.msToTime(mAlarm.napLengthMs);
			time = getString(R.string.alarmcore_nap_value, t[1], t[2]);
		} else {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, mAlarm.hour);
			c.set(Calendar.MINUTE, mAlarm.minutes);
			// Shows the time moved by the snooze offset, e.g. 07:00 with snoozeOn of 600000 ms
			// reads 07:10. The seconds are left as they are, but the format drops them.
			c.add(Calendar.MILLISECOND, mAlarm.snoozeOn);
			time = DateFormat.format(Alarms.get24HourMode(this) ? "HH:mm" : "h:mm aa", c).toString();
		}
		if (mAlarm.label != null && mAlarm.label.length() > 0) {
			time = time + "  " + mAlarm.label;
		}
		setRow(R.id.setAlarmTimeRow, R.string.alarmcore_row_time, time);

		// An empty string means no repeat days, shown as "never".
		String days = mAlarm.daysOfWeek.toString(this, true);
		setRow(R.id.setAlarmRepeatRow, R.string.alarmcore_row_repeat,
				days.length() > 0 ? days : getString(R.string.alarmcore_never));
		setRow(R.id.setAlarmRingtoneRow, R.string.alarmcore_row_ringtone, ringtoneTitle());
		// The pattern name is looked up by index in VIB_NAMES of a new AlarmDatabase made on each
		// refresh.
		setRow(R.id.setAlarmVibPatternRow, R.string.alarmcore_row_vib_pattern,
				new AlarmDatabase(this).VIB_NAMES.get(mAlarm.vibPattern));
		setRow(R.id.setAlarmVibTimeRow, R.string.alarmcore_row_vib_time, minSec(mAlarm.vibTimeMs));
		setRow(R.id.setAlarmPlayTimeRow, R.string.alarmcore_row_play_time, minSec(mAlarm.playTimeMs));
		setRow(R.id.setAlarmSnoozeRow, R.string.alarmcore_row_snooze, minSec(mAlarm.snoozeTimeMs));
		// dismissMet indexes DISMISS_NAMES, so it must be 0 to 4.
		setRow(R.id.setAlarmDismissRow, R.string.alarmcore_row_dismiss, getString(DISMISS_NAMES[mAlarm.dismissMet]));

		String perfSleep = getString(R.string.alarmcore_off);
		if (mAlarm.perfSleepTimeMs > 0) {
			int[] t = ClockUtil.msToTime(mAlarm.perfSleepTimeMs);
			// The reminder is shown in whole minutes, e.g. timeToBedMs 900000 gives 15.
			perfSleep = getString(R.string.alarmcore_perf_sleep_value, t[1], t[2], (int) (mAlarm.timeToBedMs / 60000));
		}
		setRow(R.id.setAlarmPerfSleepRow, R.string.alarmcore_row_perf_sleep, perfSleep);
		// finalCountdown indexes FINAL_COUNTDOWN_ARR directly.
		setRow(R.id.setAlarmFinalCountdownRow, R.string.alarmcore_row_final_countdown,
				FinalCountdownSetTime.FINAL_COUNTDOWN_ARR[mAlarm.finalCountdown]);
	}

	private void setRow(int rowId, int titleId, String value) {
		((TextView) findViewById(rowId)).setText(getString(titleId) + "\n" + value);
	}

	/**
	 * Hours are folded into minutes and days are dropped: 90 s gives "1:30", 1 h 5 min gives
	 * "65:00".
	 */
	private static String minSec(long ms) {
		int[] t = ClockUtil.msToTime(ms);
		return String.format("%d:%02d", t[1] * 60 + t[2], t[3]);
	}

	/**
	 * The sound's title: a media item's title, a file's name, or the default sound text.
	 */
	private String ringtoneTitle() {
		if (mAlarm.ringtone == null || mAlarm.ringtone.length() == 0) {
			return getString(R.string.alarmcore_default_ringtone);
		}
		Uri uri = Uri.parse(mAlarm.ringtone);
		// Only content URIs are asked for a title. A file path, or a query with no row, falls
		// through to its last path segment, i.e. the file name.
		if ("content".equals(uri.getScheme())) {
			Cursor c = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.TITLE }, null,
					null, null);
			if (c != null) {
				String title = c.moveToFirst() ? c.getString(0) : null;
				c.close();
				if (title != null) {
					return title;
				}
			}
		}
		return uri.getLastPathSegment();
	}

	/**
	 * Stores the alarm switched on. A nap rings its length after now when it is new, off, given a
	 * new length or already past; otherwise it keeps its moment.
	 */
	void save() {
		long now = System.currentTimeMillis();
		if (mAlarm.sleepType == SetAlarmTime.SLEEP_TYPE.NAP.ordinal()) {
			// Example: a nap of 20 minutes saved at 14:00 gets time 14:20, and hour 14 and minutes
			// 20, which the list then shows as its clock time.
			if (mAlarm.id < 0 || !mAlarm.enabled || mNapLengthChanged || mAlarm.time <= now) {
				mAlarm.time = now + mAlarm.napLengthMs;
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(mAlarm.time);
				mAlarm.hour = c.get(Calendar.HOUR_OF_DAY);
				mAlarm.minutes = c.get(Calendar.MINUTE);
			}
		} else {
			// The next occurrence from hour, minutes and repeat days, counted from now.
			mAlarm.time = Alarms.calculateAlarm(mAlarm);
		}
		// Saving always switches the alarm on, even one that was off.
		mAlarm.enabled = true;
		// Both store and then call Alarms.setNextAlert, which also starts the bedtime reminder
		// chain (AlarmSleep.setNextAlarm).
		if (mAlarm.id < 0) {
			Alarms.addAlarm(this, mAlarm);
		} else {
			Alarms.setAlarm(this, mAlarm);
		}
		// For a nap, hour and minutes are the ring moment set above, so the toast counts down to
		// it.
		popAlarmSetToast(this, mAlarm.hour, mAlarm.minutes, mAlarm.daysOfWeek, mAlarm.snoozeOn);
		finish();
	}

	/**
	 * Toasts how long it is until the alarm at hour:minute on daysOfWeek, moved snoozeOn ms by a
	 * snooze, rings.
	 */
	public static void popAlarmSetToast(Context context, int hour, int minute, Alarm.DaysOfWeek daysOfWeek,
			int snoozeOn) {
		long now = System.currentTimeMillis();
		// Searching from now minus the offset and adding the offset back finds the next occurrence
		// whose shifted moment is still ahead. Example: alarm 7:00, snoozeOn 10 min, now 7:05: the
		// search starts at 6:55, finds 7:00 today and gives 7:10, 5 minutes away, rather than
		// tomorrow.
		long alarmTime = Alarms.calculateAlarm(hour, minute, daysOfWeek, now - snoozeOn) + snoozeOn;
		// Rounded up to whole minutes.
		int[] t = ClockUtil.msToTime((alarmTime - now + 59999) / 60000 * 60000);
		StringBuilder delta = new StringBuilder();
		// Days and hours are left out when zero; minutes are always shown, even as 0.
		if (t[0] > 0) {
			delta.append(context.getString(R.string.alarmcore_days, t[0])).append(' ');
		}
		if (t[1] > 0) {
			delta.append(context.getString(R.string.alarmcore_hours, t[1])).append(' ');
		}
		delta.append(context.getString(R.string.alarmcore_minutes, t[2]));
		Toast.makeText(context, context.getString(R.string.alarmcore_alarm_set, delta.toString()),
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected int getContentAreaLayoutId() {
		// HostActivity places this layout in its content area; initUI looks up the rows in it.
		return R.layout.activity_set_alarm;
	}
}
