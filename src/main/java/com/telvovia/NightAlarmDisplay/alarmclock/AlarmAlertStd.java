/*
 * Gives a ringing alarm the plain dismiss screen: the layout's Dismiss button calls dismiss(),
 * which silences the alarm and closes the screen, or just closes a preview.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.view.View;

import com.telvovia.NightAlarmDisplay.R;

/**
 * Plain dismiss method: one Dismiss button beside Snooze.
 */
public class AlarmAlertStd extends AlarmAlert {

	@Override
	protected int getLayoutId() {
		return R.layout.alarm_alert_std;
	}

	@Override
	protected void initUI() {
		findViewById(R.id.alertDismissBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
