package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.util.ClockUtil;
import com.telvovia.NightAlarmDisplay.util.WakeLockManager;

/**
 * Base of the screens shown while an alarm rings; each subclass asks for its own dismiss gesture.
 * Started by AlarmReceiver with IS_PREVIEW false and the ringing alarm in "intent.extra.alarm",
 * or by DismissSetDialog with IS_PREVIEW true and SNOOZE_TIME_MS, to show the method only.
 */
public abstract class AlarmAlert extends Activity {

	public static final String IS_PREVIEW = "IS_PREVIEW";
	public static final String SNOOZE_TIME_MS = "SNOOZE_TIME_MS";

	static final String ALARM_KILLED = "com.telvovia.NightAlarmDisplay.alarmclock.alarm_killed";
	static final String ALARM_DISMISSED_BY_USER = "com.telvovia.NightAlarmDisplay.alarmclock.ALARM_DISMISSED_BY_USER";

	protected Alarm mAlarm;
	protected boolean mIsPreview;
	protected long mSnoozeTimeMs;
	private boolean mReceiverRegistered;

	/**
	 * When the playback service gives up on this alarm, the screen goes too.
	 */
	private final BroadcastReceiver mKilledReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
			if (mAlarm != null && alarm != null && alarm.id == mAlarm.id) {
				WakeLockManager.release();
				finish();
			}
		}
	};

	protected abstract int getLayoutId();

	/**
	 * Wires the screen's own dismiss gesture; called after the layout is set.
	 */
	protected abstract void initUI();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Show over the lock screen and keep the screen on while the alarm is up.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(getLayoutId());

		View snooze = findViewById(R.id.alertSnoozeBtn);
		if (snooze != null) {
			snooze.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					snooze();
				}
			});
		}
		initUI();
		loadData(getIntent());

		if (!mIsPreview) {
			registerReceiver(mKilledReceiver, new IntentFilter(ALARM_KILLED));
			mReceiverRegistered = true;
		}
	}

	/**
	 * A second alarm with the same dismiss method arrives here (single instance).
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadData(intent);
	}

	void loadData(Intent intent) {
		mIsPreview = intent.getBooleanExtra(IS_PREVIEW, false);
		mAlarm = intent.getParcelableExtra("intent.extra.alarm");
		if (mIsPreview || mAlarm == null) {
			mSnoozeTimeMs = intent.getLongExtra(SNOOZE_TIME_MS, 0);
		} else {
			mSnoozeTimeMs = mAlarm.snoozeTimeMs;
		}

		TextView label = (TextView) findViewById(R.id.alertLabel);
		label.setText(mAlarm != null ? mAlarm.getLabelOrDefault(this) : getString(R.string.alarmcore_default_label));
		TextView time = (TextView) findViewById(R.id.alertTime);
		time.setText(DateFormat.format(Alarms.get24HourMode(this) ? "HH:mm" : "h:mm aa",
				mAlarm != null ? mAlarm.time : System.currentTimeMillis()));

		Button snooze = (Button) findViewById(R.id.alertSnoozeBtn);
		if (snooze != null) {
			// A snooze of no length would ring again at once, so it is not offered.
			if (mSnoozeTimeMs > 0) {
				int[] t = ClockUtil.msToTime(mSnoozeTimeMs);
				snooze.setText(getString(R.string.alarmcore_snooze, t[1] * 60 + t[2], t[3]));
				snooze.setVisibility(View.VISIBLE);
			} else {
				snooze.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Ends the alarm: stops the sound, removes its notification, tells AlarmReceiver (which
	 * resets the snooze) and lets the device sleep again. A preview just closes.
	 */
	protected void dismiss() {
		if (!mIsPreview && mAlarm != null) {
			silence();
			Intent dismissed = new Intent(ALARM_DISMISSED_BY_USER);
			dismissed.setPackage(getPackageName());
			dismissed.putExtra("alarm_id", mAlarm.id);
			sendBroadcast(dismissed);
		}
		finish();
	}

	/**
	 * Silences the alarm and makes it ring again after its snooze time. The row's snooze_on holds
	 * how far that moves it past hour:minutes. A preview just closes.
	 */
	protected void snooze() {
		if (!mIsPreview && mAlarm != null) {
			silence();

			long snoozeTime = System.currentTimeMillis() + mSnoozeTimeMs;
			// mAlarm.time less its snooze so far is the hour:minutes occurrence that rang.
			ContentValues cv = new ContentValues(1);
			cv.put(Alarm.Columns.SNOOZE_ON, (int) (snoozeTime - (mAlarm.time - mAlarm.snoozeOn)));
			getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, mAlarm.id),
					cv, null, null);
			Alarms.saveSnoozeAlert(this, mAlarm.id, snoozeTime);
		}
		finish();
	}

	/**
	 * Stops the sound, removes the alarm's notification and lets the device sleep again.
	 */
	private void silence() {
		stopService(new Intent(this, AlarmPlayService.class));
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(mAlarm.id);
		WakeLockManager.release();
	}

	/**
	 * Back closes a preview only; a ringing alarm needs its dismiss method or snooze.
	 */
	@Override
	public void onBackPressed() {
		if (mIsPreview) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (mReceiverRegistered) {
			unregisterReceiver(mKilledReceiver);
		}
		super.onDestroy();
	}
}
