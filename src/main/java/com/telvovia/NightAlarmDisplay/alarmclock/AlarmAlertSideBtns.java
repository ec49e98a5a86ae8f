package com.telvovia.NightAlarmDisplay.alarmclock;

import android.view.KeyEvent;

import com.telvovia.NightAlarmDisplay.R;

/**
 * Side buttons: volume down dismisses, volume up snoozes (when the alarm has a snooze time). The
 * volume keys do not change the volume on this screen.
 */
public class AlarmAlertSideBtns extends AlarmAlert {

	@Override
	protected int getLayoutId() {
		return R.layout.alarm_alert_side_btns;
	}

	@Override
	protected void initUI() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			dismiss();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mSnoozeTimeMs > 0) {
				snooze();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
