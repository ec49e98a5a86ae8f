package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.util.WakeLockManager;

import java.text.SimpleDateFormat;

/**
 * Receives alarm broadcasts: shows the dismiss screen, starts playback and
 * posts the alarm notification. Also handles killed, snooze-cancel and
 * dismiss actions.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Alarms older than STALE_WINDOW seconds are ignored.
     */
    private final static int STALE_WINDOW = 30 * 60;

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The killed action only swaps the notification for a silenced one and plays nothing. If
        // the extra is missing, the timeout shown is -1.
        if ("com.telvovia.NightAlarmDisplay.alarmclock.alarm_killed".equals(intent.getAction())) {
            updateNotification(context, (Alarm) intent.getParcelableExtra("intent.extra.alarm"),
                    intent.getIntExtra("com.telvovia.NightAlarmDisplay.alarmclock.alarm_killed_timeout", -1));
            return;
        } else if ("com.telvovia.NightAlarmDisplay.alarmclock.cancel_snooze".equals(intent.getAction())) {
            // Listeners hear about the cancel before the database is changed.
            context.sendBroadcast(new Intent("com.telvovia.NightAlarmDisplay.alarmclock.ALARM_SNOOZE_CANCELED_BY_USER"));
            // Without an id, this falls back to the next scheduled alarm. If there is none, id
            // stays negative and the update below is skipped.
            int id = intent.getIntExtra("alarm_id", -1);
            if (id < 0 && context != null) {
                Alarm nextAlarm = Alarms.calculateNextAlert(context);
                if (nextAlarm != null) id = nextAlarm.id;
            }
            final ContentValues cv = new ContentValues(2);

            // stop alarm from trying again and reschedule for next time
            cv.put("enabled", 0);
            cv.put("snooze_on", 0);
            ContentResolver cr = context.getContentResolver();
            if (id >= 0) {
                cr.update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, id), cv, null, null);
            }
            // Passing -1 for both values clears the stored snooze.
            Alarms.saveSnoozeAlert(context, -1, -1);
            Alarms.showNotNextAlarm(false, context);
            return;
        } else if ("com.telvovia.NightAlarmDisplay.alarmclock.ALARM_DISMISSED_BY_USER".equals(intent.getAction())) {
            int id = intent.getIntExtra("alarm_id", -1);
            if (id < 0 && context != null) {
                Alarm nextAlarm = Alarms.calculateNextAlert(context);
                if (nextAlarm != null) id = nextAlarm.id;
            }
            final ContentValues cv = new ContentValues(2);

            // reschedule for next time, but don't turn off
            cv.put("snooze_on", 0);
            ContentResolver cr = context.getContentResolver();
            if (id >= 0) {
                cr.update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, id), cv, null, null);
            }
            return;
        }

        Alarm alarm = null;
        // The alarm is passed as a marshalled parcel; unmarshall it here.
        final byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
        // If the raw extra is absent, alarm stays null and the method logs and returns.
        if (data != null) {
            Parcel in = Parcel.obtain();
            in.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end, so it has to be rewound before
            // createFromParcel.
            in.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(in);
            in.recycle();
        }

        if (alarm == null) {
            Log.e(Consts.LOG_TAG, "AlarmReceiver failed to parse the alarm from the intent");
            return;
        }

        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS aaa");

        // Ignore stale alarms.
        if (now <= alarm.time + STALE_WINDOW * 1000) {

            // Keep the CPU awake until the dismiss screen is up; that screen turns the display on
            // with its window flags, which a partial lock cannot do.
            WakeLockManager.acquire(context, "alarmReceiver",
                    PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE);

            /* Close dialogs and window shade */
            Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(closeDialogs);
            // The dismiss screen class depends on the alarm's dismiss method, and the same class
            // is reused for the notification below.
            Class dismissClass = AlarmDatabase.getDismissClass(alarm.dismissMet);

            // Show the dismiss screen for this alarm.
            Intent playAlarm = new Intent(context, dismissClass);
            playAlarm.putExtra(AlarmAlert.IS_PREVIEW, false);
            playAlarm.putExtra("intent.extra.alarm", alarm);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context.
            playAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(playAlarm);

            // Disable the snooze alert if this alarm is the snooze.
            Alarms.disableSnoozeAlert(context, alarm.id);

            // Disable this alarm if it does not repeat.
            if (!alarm.daysOfWeek.isRepeatSet()) {
                // A non-repeating alarm is switched off once it fires.
                Alarms.enableAlarm(context, alarm.id, false);
            } else {
                Alarms.setTimeToIgnore(context, alarm, alarm.time);
                // Set next alarm
                Alarms.setNextAlert(context);
            }

            // Start the alarm playback service.
            Intent playMusic = new Intent("com.telvovia.NightAlarmDisplay.alarmclock.ALARM_ALERT");
            playMusic.setClass(context, AlarmPlayService.class);
            playMusic.putExtra("intent.extra.alarm", alarm);
            context.startService(playMusic);

            // Notification that opens the dismiss screen when clicked.
            Intent notifyAlarm = new Intent(context, dismissClass);
            notifyAlarm.putExtra(AlarmAlert.IS_PREVIEW, false);
            notifyAlarm.putExtra("intent.extra.alarm", alarm);
            // Using alarm.id as the request code keeps each alarm's PendingIntent separate;
            // FLAG_UPDATE_CURRENT gives an existing one this ring's alarm.
            PendingIntent notificationIntent = PendingIntent.getActivity(context, alarm.id,
                    notifyAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

            CharSequence label = alarm.getLabelOrDefault(context);
            CharSequence alarmNotify = context.getString(R.string.alarm_notify_text);
            Notification n = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_alarm_exc)
                    .setContentTitle(label)
                    .setContentText(alarmNotify)
                    .setWhen(alarm.time)
                    .setContentIntent(notificationIntent)
                    .build();
            n.flags |= Notification.FLAG_SHOW_LIGHTS;
            // An ongoing notification cannot be swiped away while the alarm rings.
            n.flags |= Notification.FLAG_ONGOING_EVENT;
            if (Consts.isApiOrHigher(21))
                n.flags |= Notification.FLAG_SHOW_LIGHTS;
            n.defaults |= Notification.DEFAULT_LIGHTS;

            NotificationManager nm = getNotificationManager(context);
            // The notification id equals alarm.id, so updateNotification can cancel and replace
            // this exact notification.
            nm.notify(alarm.id, n);
        }
    }

    /**
     * Does nothing for a null alarm. The silenced text includes the timeout, and tapping opens
     * SetAlarm for this alarm.
     */
    private void updateNotification(Context context, Alarm alarm, int timeout) {
        NotificationManager nm = getNotificationManager(context);

        if (alarm != null) {
            Intent viewAlarmIntent = new Intent(context, SetAlarm.class);
            viewAlarmIntent.putExtra("alarm_id", alarm.id);
            PendingIntent intent =
                    PendingIntent.getActivity(context, alarm.id, viewAlarmIntent, 0);

            CharSequence label = alarm.getLabelOrDefault(context);
            CharSequence text = context.getString(R.string.alarm_alert_alert_silenced, timeout);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_alarm_exc)
                    .setContentTitle(label)
                    .setContentText(text)
                    .setWhen(alarm.time)
                    .setContentIntent(intent);

            Notification n = notification.build();
            // Auto-cancel removes the notification once it is tapped.
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            if (Consts.isApiOrHigher(21))
                n.flags |= Notification.FLAG_SHOW_LIGHTS;
            // Replace the ongoing alarm notification with a plain one.
            nm.cancel(alarm.id);
            nm.notify(alarm.id, n);
        }
    }
}
