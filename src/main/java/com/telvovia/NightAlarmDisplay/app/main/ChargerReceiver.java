package com.telvovia.NightAlarmDisplay.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

/**
 * Opens the clock when a charger is plugged in, if "start app when charging" is on.
 */
public class ChargerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PrefsSwitch prefs = new PrefsSwitch(context);
		if (prefs.getBoolean(Consts.KEY_AUTOSTART, Consts.DEFAULT_AUTO_START)) {
			Intent main = new Intent(context, MainActivity.class);
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(main);
		}
	}
}
