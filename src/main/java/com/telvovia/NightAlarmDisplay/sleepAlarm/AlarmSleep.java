/*
 * Schedules one wake-up broadcast to AlarmSleepReceiver at the earliest upcoming bedtime among the
 * stored alarms. getNextAlarm scans the alarm cursor and picks the smallest future sleep time.
 * setNextAlarm first clears any pending broadcast, then arms AlarmManager for that time with the
 * alarm id as an extra. Scheduling and cancelling build the same action and component with request
 * code 0, so both address the same PendingIntent.
 */
package com.telvovia.NightAlarmDisplay.sleepAlarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.DateFormat;

import com.telvovia.NightAlarmDisplay.alarmclock.Alarm;
import com.telvovia.NightAlarmDisplay.alarmclock.Alarms;
import com.telvovia.NightAlarmDisplay.alarmclock.SetAlarmTime;

import java.util.Date;

public class AlarmSleep { 
	
	Context ctx;
	
	/**
	 * Returns the candidate with the earliest sleep time not before now. It skips alarms with no
	 * preferred sleep length and those of NAP type. If no alarm qualifies, alarm is null and the
	 * date is Long.MAX_VALUE. Example: at 22:00, with sleep times of 22:30 and 23:00, the 22:30
	 * alarm wins.
	 */
	public static NextAlarmSleep getNextAlarm(Context ctx) { 
		Alarm alarm = null;
		long minTime = Long.MAX_VALUE;
		long now = System.currentTimeMillis();
		Cursor cursor = Alarms.getFilteredAlarmsCursor(ctx.getContentResolver());
		
		if( cursor != null ) {
			if(cursor.moveToFirst()) {
				do {
					Alarm candidate = new Alarm(cursor);
					
					if(candidate!= null && candidate.perfSleepTimeMs > 0 && candidate.sleepType != SetAlarmTime.SLEEP_TYPE.NAP.ordinal())
					{
						long timeToSleep = Alarms.calculateAlarmSleepTime(candidate);
				
						if( (timeToSleep >= now ) && (timeToSleep < minTime))
						{
							// When the sleep time plus the sleep length equals the alarm's
							// timeToIgnore, the time comes from calculateAlarmSleepIgnoringNext
							// instead. It is then compared with the current minimum again.
							if( ( timeToSleep + candidate.perfSleepTimeMs ) == candidate.timeToIgnore )
								timeToSleep = Alarms.calculateAlarmSleepIgnoringNext(candidate);
							
							// day may changed, so alarm is before start
							if(timeToSleep < minTime)
							{
								minTime = timeToSleep;
								alarm = candidate;
							}
						}
					}
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		return new NextAlarmSleep(alarm, new Date(minTime));
	}
	
	public static void setNextAlarm(Context ctx)
	{
		cancelAlarm(ctx);
		
		NextAlarmSleep nextAlarm = getNextAlarm(ctx);
		Date nextAlarmDate = nextAlarm.date;
		Alarm nextAlarmEvent = nextAlarm.alarm;
		
		if(nextAlarmEvent != null)
		{
			Date now = new Date();
			Date nowPlusSec = new Date(now.getTime() + 1000);
			
			// Times less than one second ahead are not scheduled, so after the cancel above
			// nothing stays armed.
			if(nextAlarmDate.before(nowPlusSec)) // if alarm isn't in future (min 1sec)
				return;
			
			Intent alarmSetter = new Intent(ctx, AlarmSleepReceiver.class);
			String alarmSetterAction = "com.telvovia.NightAlarmDisplay.sleepAlarm.ACTION_TIME_TO_SLEEP_ALARM";
			alarmSetter.setAction(alarmSetterAction);
			alarmSetter.putExtra("ALARM_ID_ALARM_ID", nextAlarmEvent.id);
			
			PendingIntent pendingIntent = 
				PendingIntent.getBroadcast(ctx, 0, alarmSetter, PendingIntent.FLAG_CANCEL_CURRENT);
			
			AlarmManager alarmManagerSetter = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			alarmManagerSetter.cancel(pendingIntent);
			
			// set alarm
			alarmManagerSetter.set(AlarmManager.RTC_WAKEUP, nextAlarmDate.getTime(), pendingIntent);
			
			new DateFormat();
		}
		
	}
	
	public static void cancelAlarm(Context ctx)
	{
		Intent intent = new Intent(ctx, AlarmSleepReceiver.class);
		intent.setAction("com.telvovia.NightAlarmDisplay.sleepAlarm.ACTION_TIME_TO_SLEEP_ALARM");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmManagerSetter = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManagerSetter.cancel(pendingIntent);
	}
	
}
