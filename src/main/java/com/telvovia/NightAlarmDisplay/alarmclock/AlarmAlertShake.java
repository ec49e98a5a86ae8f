package com.telvovia.NightAlarmDisplay.alarmclock;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;

import com.telvovia.NightAlarmDisplay.R;

/**
 * Shake to dismiss: SHAKES_NEEDED shakes, each a jolt above the threshold the alarm sensitivity
 * gives, at least SHAKE_GAP_MS apart. Without an accelerometer a Dismiss button stands in.
 */
public class AlarmAlertShake extends AlarmAlert implements SensorEventListener {

	private static final int SHAKES_NEEDED = 8;
	private static final long SHAKE_GAP_MS = 300;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private ProgressBar mProgress;
	private int mShakes;
	private long mLastShake;
	/** Acceleration in g above which a reading counts as a shake. */
	private float mThreshold;

	@Override
	protected int getLayoutId() {
		return R.layout.alarm_alert_shake;
	}

	@Override
	protected void initUI() {
		// Sensitivity 0..1: the more sensitive, the softer a shake may be (3 g at 0, 1.5 g at 1).
		mThreshold = 1.5f + 1.5f * (SettingsActivity.MAX_ALARM_SENSITIVITY - SettingsActivity.DEFAULT_ALARM_SENSITIVITY);
		mProgress = (ProgressBar) findViewById(R.id.alertShakeProgress);
		mProgress.setMax(SHAKES_NEEDED);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (mAccelerometer == null) {
			View dismiss = findViewById(R.id.alertDismissBtn);
			dismiss.setVisibility(View.VISIBLE);
			dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAccelerometer != null) {
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onPause() {
		if (mAccelerometer != null) {
			mSensorManager.unregisterListener(this);
		}
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		float gForce = (float) Math.sqrt(x * x + y * y + z * z);
		// The uptime clock: a change of the wall clock must not make a gap look long or negative.
		long now = SystemClock.elapsedRealtime();
		if (gForce > mThreshold && now - mLastShake > SHAKE_GAP_MS) {
			mLastShake = now;
			mShakes++;
			mProgress.setProgress(mShakes);
			if (mShakes >= SHAKES_NEEDED) {
				mSensorManager.unregisterListener(this);
				dismiss();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
