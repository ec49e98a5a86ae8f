package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.telvovia.NightAlarmDisplay.app.Consts;

import java.io.IOException;

/**
 * Plays a ringing alarm: its sound looped on the alarm stream, its vibration pattern for its
 * vibration time. After its play time (none when 0) it stops and broadcasts alarm_killed with the
 * alarm and the play time in whole minutes. Started by AlarmReceiver with the alarm in
 * "intent.extra.alarm"; stopping the service silences it.
 */
public class AlarmPlayService extends Service {

	static final String ALARM_KILLED_TIMEOUT = "com.telvovia.NightAlarmDisplay.alarmclock.alarm_killed_timeout";

	private MediaPlayer mMediaPlayer;
	private Vibrator mVibrator;
	private Alarm mCurrentAlarm;
	private final Handler mHandler = new Handler();

	private final Runnable mStopVibration = new Runnable() {
		@Override
		public void run() {
			mVibrator.cancel();
		}
	};

	private final Runnable mKill = new Runnable() {
		@Override
		public void run() {
			Alarm alarm = mCurrentAlarm;
			stop();
			Intent killed = new Intent(AlarmAlert.ALARM_KILLED);
			killed.setPackage(getPackageName());
			killed.putExtra("intent.extra.alarm", alarm);
			killed.putExtra(ALARM_KILLED_TIMEOUT, (int) ((alarm.playTimeMs + 59999) / 60000));
			sendBroadcast(killed);
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Alarm alarm = intent == null ? null : (Alarm) intent.getParcelableExtra("intent.extra.alarm");
		if (alarm == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// A newer alarm replaces the one playing.
		stop();
		play(alarm);
		return START_NOT_STICKY;
	}

	private void play(Alarm alarm) {
		mCurrentAlarm = alarm;
		mMediaPlayer = new MediaPlayer();
		try {
			if (alarm.ringtone == null || alarm.ringtone.length() == 0) {
				mMediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			} else if (alarm.ringtone.startsWith("/")) {
				// SelectRingtone returns a plain file path for a chosen file.
				mMediaPlayer.setDataSource(alarm.ringtone);
			} else {
				mMediaPlayer.setDataSource(this, Uri.parse(alarm.ringtone));
			}
			startAlarm(mMediaPlayer);
		} catch (Exception ex) {
			// The chosen sound is gone or unreadable: ring with the default alarm sound.
			Log.e(Consts.LOG_TAG, "AlarmPlayService can't play " + alarm.ringtone, ex);
			try {
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				startAlarm(mMediaPlayer);
			} catch (Exception ex2) {
				Log.e(Consts.LOG_TAG, "AlarmPlayService can't play the default alarm sound", ex2);
			}
		}

		if (alarm.vibTimeMs > 0) {
			long[] pattern = new AlarmDatabase(this).VIB_PATTERN.get(alarm.vibPattern);
			mVibrator.vibrate(pattern, 0);
			mHandler.postDelayed(mStopVibration, alarm.vibTimeMs);
		}
		if (alarm.playTimeMs > 0) {
			mHandler.postDelayed(mKill, alarm.playTimeMs);
		}
	}

	private static void startAlarm(MediaPlayer player) throws IOException {
		player.setAudioStreamType(AudioManager.STREAM_ALARM);
		player.setLooping(true);
		player.prepare();
		player.start();
	}

	private void stop() {
		mHandler.removeCallbacks(mStopVibration);
		mHandler.removeCallbacks(mKill);
		if (mMediaPlayer != null) {
			// release() also stops it, and works in every player state.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mVibrator.cancel();
		mCurrentAlarm = null;
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}
}
