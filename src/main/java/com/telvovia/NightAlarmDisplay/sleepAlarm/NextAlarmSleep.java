/*
 * Pairs the alarm picked by AlarmSleep.getNextAlarm with its bedtime; alarm is null when none
 * qualifies.
 */
package com.telvovia.NightAlarmDisplay.sleepAlarm;

import com.telvovia.NightAlarmDisplay.alarmclock.Alarm;

import java.util.Date;

public class NextAlarmSleep { 
	public Alarm alarm = null;
	public Date date = null;
	
	public NextAlarmSleep(Alarm alarm, Date date)
	{
		this.alarm = alarm;
		this.date = date;
	}
	
}
