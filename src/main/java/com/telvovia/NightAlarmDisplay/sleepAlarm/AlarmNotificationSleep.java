/*
 * Posts the bedtime reminder as a status-bar notification with the given title and text, the
 * default notification sound and a short vibration. Tapping it opens MainActivity and removes it.
 * The context given to the constructor is used to build the notification and the PendingIntent and
 * to look up the NotificationManager.
 */
package com.telvovia.NightAlarmDisplay.sleepAlarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;

public class AlarmNotificationSleep {
	
	Context ctx;
	
	public AlarmNotificationSleep(Context ctx)
	{
		this.ctx = ctx;
	}
	
	public void createNotif(String title, String text)
	{
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(ctx)
		        .setSmallIcon(R.drawable.ic_notif_sweet_dreams)
		        .setContentTitle(title)
		        .setContentText(text);
		// Explicit Activity to call when notification is tapped:
		Intent resultIntent = new Intent(ctx, MainActivity.class);
		Uri UriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(UriSound);
		// Vibration patterns alternate off and on durations in ms, starting with a delay, so this
		// starts at once and gives three 200 ms pulses with 300 ms pauses between them.
		long[] vibPatter = new long[6];
		vibPatter [0] = 0;
		vibPatter [1] = 200;
		vibPatter [2] = 300;
		vibPatter [3] = 200;
		vibPatter [4] = 300;
		vibPatter [5] = 200;
		mBuilder.setVibrate(vibPatter);
		
		PendingIntent resultPendingIntent =
		PendingIntent.getActivity(ctx, 0, 
		            resultIntent,
		            PendingIntent.FLAG_UPDATE_CURRENT
		        );
		
		mBuilder.setContentIntent(resultPendingIntent);
		// delete after tap:
		mBuilder.setAutoCancel(true);
		// Gets an instance of the NotificationManager service
		NotificationManager mNotificationManager =
		    (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		// mId allows you to update the notification later on.
		mNotificationManager.notify(Consts.ID_NOTIF_TIME_TO_SLEEP, mBuilder.build());
	}
	
}
