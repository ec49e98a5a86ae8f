package com.telvovia.NightAlarmDisplay.alarmclock;

import android.widget.SeekBar;

import com.telvovia.NightAlarmDisplay.R;

/**
 * Slide to dismiss: the handle has to be dragged to the far end; let go earlier and it springs
 * back.
 */
public class AlarmAlertSlide extends AlarmAlert {

	@Override
	protected int getLayoutId() {
		return R.layout.alarm_alert_slide;
	}

	@Override
	protected void initUI() {
		SeekBar slide = (SeekBar) findViewById(R.id.alertSlideBar);
		slide.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (seekBar.getProgress() >= seekBar.getMax() * 95 / 100) {
					dismiss();
				} else {
					seekBar.setProgress(0);
				}
			}
		});
	}
}
