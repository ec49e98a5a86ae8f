/*
 * Broadcast receiver tied to MainActivity that keeps its night clock current. Time ticks,
 * configuration changes and package restarts refresh the clock. Battery broadcasts store level,
 * status and scale in shared preferences and resize the clock, but only when level or status
 * differs from what is stored.
 */
package com.telvovia.NightAlarmDisplay.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.util.Log;

import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;

public class BatteryInfo extends BroadcastReceiver { 

	public MainActivity actv;
	
	public BatteryInfo(MainActivity actv)
	{
		this.actv = actv;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ( action.equals(Intent.ACTION_TIME_TICK)
				|| action.equals(Intent.ACTION_CONFIGURATION_CHANGED)
				|| action.equals(Intent.ACTION_PACKAGE_RESTARTED) 
		)
		{
			refreshClock();
		}
		
		if (action.equals(Intent.ACTION_BATTERY_CHANGED))
		{
			SharedPreferences settings = context.getSharedPreferences(Consts.PREFS_NAME, 
					Context.MODE_PRIVATE);
			if (settings == null)
				return ;
			// old values
			int prevLevel = settings.getInt(Consts.KEY_LEVEL, -1);
			// The -1 defaults mean nothing is stored yet. Status -1 never equals the status read
			// below, whose default is BATTERY_STATUS_UNKNOWN, so the first battery broadcast is
			// always saved.
			int prevStatus = settings.getInt(Consts.KEY_CHARGING, -1);
			// new values
			int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int currentStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			
			if (prevLevel != currentLevel || prevStatus != currentStatus) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(Consts.KEY_LEVEL, currentLevel);
				editor.putInt(Consts.KEY_CHARGING, currentStatus);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				editor.putInt("KEY_SCALE", scale);
				editor.commit();
				
				resizeClock();
			}
		}
		
	}
	
	/**
	 * Any exception here, including one from nightClockView being null, is caught and logged.
	 */
	private void resizeClock()
	{
		try {
			if(actv != null)
			{
				actv.nightClockView.refreshSizes();
				actv.nightClockView.refreshWholeView();
			}
        }catch(Exception e) {
        	Log.e(Consts.LOG_TAG, "Can't refresh clock after battery change");
        }
	}
	
	private void refreshClock()
	{
		try {
			if(actv != null && actv.nightClockView != null)
			{
				actv.nightClockView.refresh();
			}
			
			// A garbage collection is requested after each refresh, which for ACTION_TIME_TICK
			// means once a minute.
			System.gc();
		}catch(Exception e) {
        	Log.e(Consts.LOG_TAG, "Can't refresh clock");
        }
		
	}
	
}
