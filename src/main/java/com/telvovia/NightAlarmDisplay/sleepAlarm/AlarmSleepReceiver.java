/*
 * Handles the bedtime broadcast scheduled by AlarmSleep. It posts the reminder notification and
 * then calls setNextAlarm, so each firing schedules the following one. The title is the
 * time_to_bed string. The text names the alarm and its time, or stays empty when the id extra is
 * missing or the alarm can't be loaded.
 */
package com.telvovia.NightAlarmDisplay.sleepAlarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.alarmclock.Alarm;
import com.telvovia.NightAlarmDisplay.alarmclock.Alarms;

import java.util.Date;

public class AlarmSleepReceiver extends BroadcastReceiver { 
	
	private final String SOMEACTION = "packagename.ACTION";
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();
		
		if("com.telvovia.NightAlarmDisplay.sleepAlarm.ACTION_TIME_TO_SLEEP_ALARM".equals(action))
		{ 
			int alarmId = -1;
			
			alarmId = intent.getIntExtra("ALARM_ID_ALARM_ID", -1);
			String msg = ctx.getResources().getString(R.string.time_to_bed);
			String msgMain = "";
			
			if(alarmId >= 0)
			{
				Alarm alarm = Alarms.getAlarm(ctx.getContentResolver(), alarmId);
				if(alarm != null)
				{
					// The clock text follows the device's 24-hour setting, for example 19:05 or
					// 07:05 PM.
					long alarmTime = Alarms.calculateAlarm(alarm);
					Date date = new Date(alarmTime);
					String textAlarmTime;
					boolean is24hClock = DateFormat.is24HourFormat(ctx);
					if(is24hClock)
						textAlarmTime = DateFormat.format("HH:mm", date).toString();
					else
						textAlarmTime = DateFormat.format("hh:mm aa", date).toString();
					msgMain =  alarm.getLabelOrDefault(ctx) + " (" + textAlarmTime + ")";
				}
			}
			AlarmNotificationSleep notif = new AlarmNotificationSleep(ctx);
			notif.createNotif(msg, msgMain);
			
			// choose next alarm and set few minutes before to sleep:
			AlarmSleep.setNextAlarm(ctx);
		}
		
	}
}
