package com.telvovia.NightAlarmDisplay.alarmclock;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.telvovia.NightAlarmDisplay.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One alarm or nap, as stored by AlarmProvider. It travels as a Parcelable extra to the dismiss
 * screen and the playback service, and marshalled into a byte[] in the broadcast that fires it.
 */
public final class Alarm implements Parcelable {

	/**
	 * Values a new alarm starts with.
	 */
	public static final long DEFAULT_VIB_TIME_MS = 60 * 1000,
			DEFAULT_PLAY_TIME_MS = 5 * 60 * 1000,
			DEFAULT_SNOOZE_TIME_MS = 10 * 60 * 1000,
			DEFAULT_TIME_TO_BED_MS = 5 * 60 * 1000;

	public static class Columns implements BaseColumns {
		public static final Uri CONTENT_URI =
				Uri.parse("content://com.telvovia.NightAlarmDisplay.alarmclock/alarm");

		public static final String HOUR = "hour";
		public static final String MINUTES = "minutes";
		/** DaysOfWeek code. */
		public static final String DAYS_OF_WEEK = "daysofweek";
		/** When the alarm rings next, in ms; for a nap the moment it rings. */
		public static final String ALARM_TIME = "alarmtime";
		public static final String ENABLED = "enabled";
		public static final String LABEL = "label";
		/** SetAlarmTime.SLEEP_TYPE ordinal. */
		public static final String SLEEP_TYPE = "sleep_type";
		public static final String PERF_SLEEP_TIME = "perf_sleep_time";
		public static final String TIME_TO_BED = "time_to_bed";
		public static final String TIME_TO_IGNORE = "time_to_ignore";
		/** ms by which a snooze moves the alarm past hour:minutes; 0 when not snoozed. */
		public static final String SNOOZE_ON = "snooze_on";
		/** AlarmDatabase.DISMISS_METHODS ordinal. */
		public static final String DISMISS_MET = "dismiss_met";
		/** File path or content Uri of the sound; empty for the default alarm sound. */
		public static final String RINGTONE = "ringtone";
		/** AlarmDatabase.VIB ordinal. */
		public static final String VIB_PATTERN = "vib_pattern";
		public static final String VIB_TIME = "vib_time";
		public static final String PLAY_TIME = "play_time";
		public static final String SNOOZE_TIME = "snooze_time";
		/** Index into FinalCountdownSetTime.FINAL_COUNTDOWN_ARR. */
		public static final String FINAL_COUNTDOWN = "final_countdown";
		/** Length of a nap in ms, kept so that switching the nap on again re-arms it. */
		public static final String NAP_LENGTH = "nap_length";

		public static final String DEFAULT_SORT_ORDER = HOUR + ", " + MINUTES + " ASC";
	}

	public int id = -1;
	public boolean enabled = true;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
	public long time;
	public String label = "";
	public int sleepType = SetAlarmTime.SLEEP_TYPE.ALARM.ordinal();
	public long perfSleepTimeMs;
	public long timeToBedMs = DEFAULT_TIME_TO_BED_MS;
	public long timeToIgnore;
	public int snoozeOn;
	public int dismissMet = AlarmDatabase.DISMISS_METHODS.NORMAL.ordinal();
	public String ringtone = "";
	public int vibPattern = AlarmDatabase.VIB.V1.ordinal();
	public long vibTimeMs = DEFAULT_VIB_TIME_MS;
	public long playTimeMs = DEFAULT_PLAY_TIME_MS;
	public long snoozeTimeMs = DEFAULT_SNOOZE_TIME_MS;
	public int finalCountdown;
	public long napLengthMs;

	/**
	 * A new alarm at the current hour and minute.
	 */
	public Alarm() {
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minutes = c.get(Calendar.MINUTE);
	}

	/**
	 * Reads the cursor's current row; the cursor must hold every column.
	 */
	public Alarm(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow(Columns._ID));
		enabled = c.getInt(c.getColumnIndexOrThrow(Columns.ENABLED)) == 1;
		hour = c.getInt(c.getColumnIndexOrThrow(Columns.HOUR));
		minutes = c.getInt(c.getColumnIndexOrThrow(Columns.MINUTES));
		daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndexOrThrow(Columns.DAYS_OF_WEEK)));
		time = c.getLong(c.getColumnIndexOrThrow(Columns.ALARM_TIME));
		label = c.getString(c.getColumnIndexOrThrow(Columns.LABEL));
		sleepType = c.getInt(c.getColumnIndexOrThrow(Columns.SLEEP_TYPE));
		perfSleepTimeMs = c.getLong(c.getColumnIndexOrThrow(Columns.PERF_SLEEP_TIME));
		timeToBedMs = c.getLong(c.getColumnIndexOrThrow(Columns.TIME_TO_BED));
		timeToIgnore = c.getLong(c.getColumnIndexOrThrow(Columns.TIME_TO_IGNORE));
		snoozeOn = c.getInt(c.getColumnIndexOrThrow(Columns.SNOOZE_ON));
		dismissMet = c.getInt(c.getColumnIndexOrThrow(Columns.DISMISS_MET));
		ringtone = c.getString(c.getColumnIndexOrThrow(Columns.RINGTONE));
		vibPattern = c.getInt(c.getColumnIndexOrThrow(Columns.VIB_PATTERN));
		vibTimeMs = c.getLong(c.getColumnIndexOrThrow(Columns.VIB_TIME));
		playTimeMs = c.getLong(c.getColumnIndexOrThrow(Columns.PLAY_TIME));
		snoozeTimeMs = c.getLong(c.getColumnIndexOrThrow(Columns.SNOOZE_TIME));
		finalCountdown = c.getInt(c.getColumnIndexOrThrow(Columns.FINAL_COUNTDOWN));
		napLengthMs = c.getLong(c.getColumnIndexOrThrow(Columns.NAP_LENGTH));
	}

	public Alarm(Parcel p) {
		id = p.readInt();
		enabled = p.readInt() == 1;
		hour = p.readInt();
		minutes = p.readInt();
		daysOfWeek = new DaysOfWeek(p.readInt());
		time = p.readLong();
		label = p.readString();
		sleepType = p.readInt();
		perfSleepTimeMs = p.readLong();
		timeToBedMs = p.readLong();
		timeToIgnore = p.readLong();
		snoozeOn = p.readInt();
		dismissMet = p.readInt();
		ringtone = p.readString();
		vibPattern = p.readInt();
		vibTimeMs = p.readLong();
		playTimeMs = p.readLong();
		snoozeTimeMs = p.readLong();
		finalCountdown = p.readInt();
		napLengthMs = p.readLong();
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(enabled ? 1 : 0);
		p.writeInt(hour);
		p.writeInt(minutes);
		p.writeInt(daysOfWeek.getCoded());
		p.writeLong(time);
		p.writeString(label);
		p.writeInt(sleepType);
		p.writeLong(perfSleepTimeMs);
		p.writeLong(timeToBedMs);
		p.writeLong(timeToIgnore);
		p.writeInt(snoozeOn);
		p.writeInt(dismissMet);
		p.writeString(ringtone);
		p.writeInt(vibPattern);
		p.writeLong(vibTimeMs);
		p.writeLong(playTimeMs);
		p.writeLong(snoozeTimeMs);
		p.writeInt(finalCountdown);
		p.writeLong(napLengthMs);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		public Alarm createFromParcel(Parcel p) {
			return new Alarm(p);
		}

		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	public String getLabelOrDefault(Context context) {
		if (label == null || label.length() == 0) {
			return context.getString(R.string.alarmcore_default_label);
		}
		return label;
	}

	/**
	 * The days an alarm repeats on, coded as bits: bit 0 is Monday, bit 6 Sunday. No bit set means
	 * the alarm rings once.
	 */
	public static class DaysOfWeek {

		private static final int[] DAY_NAMES = { R.string.monday, R.string.tuesday, R.string.wednesday,
				R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday };

		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		private boolean isSet(int day) {
			return ((mDays & (1 << day)) > 0);
		}

		public void set(int day, boolean set) {
			if (set) {
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public int getCoded() {
			return mDays;
		}

		/**
		 * Index 0 is Monday, index 6 Sunday.
		 */
		public boolean[] getBooleanArray() {
			boolean[] ret = new boolean[7];
			for (int i = 0; i < 7; i++) {
				ret[i] = isSet(i);
			}
			return ret;
		}

		public boolean isRepeatSet() {
			return mDays != 0;
		}

		/**
		 * Days from c's day to the next repeat day, counting c's own day as 0; -1 when no day is
		 * set.
		 */
		public int getNextAlarm(Calendar c) {
			if (mDays == 0) {
				return -1;
			}
			// Calendar counts Sunday=1 .. Saturday=7; here Monday is 0.
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			int dayCount = 0;
			for (; dayCount < 7; dayCount++) {
				if (isSet((today + dayCount) % 7)) {
					break;
				}
			}
			return dayCount;
		}

		/**
		 * The repeat days as text: "" when no day is set. Monday to Friday together read as the
		 * weekdays text, Saturday and Sunday as the weekend text. With fullNames false the single
		 * day names are cut to three letters.
		 */
		public String toString(Context context, boolean fullNames) {
			ArrayList<String> parts = new ArrayList<String>();
			boolean weekdays = (mDays & 0x1f) == 0x1f;
			boolean weekend = (mDays & 0x60) == 0x60;
			if (weekdays) {
				parts.add(context.getString(R.string.weekdays));
			}
			for (int i = 0; i < 7; i++) {
				if (!isSet(i) || (i < 5 && weekdays) || (i >= 5 && weekend)) {
					continue;
				}
				String name = context.getString(DAY_NAMES[i]);
				if (!fullNames && name.length() > 3) {
					name = name.substring(0, 3);
				}
				parts.add(name);
			}
			if (weekend) {
				parts.add(context.getString(R.string.weekend));
			}
			StringBuilder ret = new StringBuilder();
			for (String part : parts) {
				if (ret.length() > 0) {
					ret.append(", ");
				}
				ret.append(part);
			}
			return ret.toString();
		}
	}
}
