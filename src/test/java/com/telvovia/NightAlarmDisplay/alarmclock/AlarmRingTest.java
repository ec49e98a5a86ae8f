/*
 * Tests the ring path under Robolectric: what an AlarmReceiver broadcast starts, how a one-time,
 * repeating or nap alarm is switched off or rescheduled, and what AlarmPlayService plays and
 * vibrates. setUp swaps the media player's info provider for one that records each requested
 * source into played and gives every sound a 60 s length and no preparation delay, so tests can
 * check which ringtone was asked for. tearDown resets the media player's static state so the
 * provider does not carry over. Most tests add alarms through AlarmKit, fire the scheduled
 * broadcast, then read the started intents, notifications and stored alarm.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.Vibrator;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.telvovia.NightAlarmDisplay.alarmclock.AlarmDatabase.DISMISS_METHODS.NORMAL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

	static final long HOUR = 60 * 60 * 1000L;

	/**
	 * Sounds land in played in the order the service requests them; the list is new for each test
	 * instance.
	 */
	Application app;
	/** The sounds the playback service asked the media player for. */
	final List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void setUp() {
		app = AlarmKit.app();
		// MediaInfo takes the duration and the preparation delay in ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
	}

	@After
	public void tearDown() {
		ShadowMediaPlayer.resetStaticState();
	}

	@Test
	public void oneTimeAlarmRingsWhenItsBroadcastFiresAndIsSwitchedOff() {
		// Tapping nothing, a one-time alarm's fire must start the screen and the service, post its
		// ongoing notification and switch the alarm off with nothing left scheduled.
		Alarm alarm = AlarmKit.add(HOUR, 0, NORMAL, "Wake");

		AlarmKit.fire(AlarmReceiver.class);

		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmAlertStd.class.getName(), screen.getComponent().getClassName());
		// The default true makes a missing extra fail as well.
		assertFalse(screen.getBooleanExtra(AlarmAlert.IS_PREVIEW, true));
		assertEquals(alarm.id, ((Alarm) screen.getParcelableExtra("intent.extra.alarm")).id);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AlarmPlayService.class.getName(), service.getComponent().getClassName());
		assertEquals(alarm.time, ((Alarm) service.getParcelableExtra("intent.extra.alarm")).time);
		Notification n = AlarmKit.notifications().getNotification(alarm.id);
		assertEquals("Wake", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertFalse(Alarms.getAlarm(app.getContentResolver(), alarm.id).enabled);
		assertNull(AlarmKit.scheduled(AlarmReceiver.class));
	}

	@Test
	public void repeatingAlarmStaysOnAndIsSetToItsNextDay() {
		// 0x7f sets seven low day bits, a daily alarm.
		Alarm alarm = AlarmKit.add(HOUR, 0x7f, NORMAL, "Daily");

		AlarmKit.fire(AlarmReceiver.class);

		assertTrue(Alarms.getAlarm(app.getContentResolver(), alarm.id).enabled);
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(alarm.time);
		next.add(Calendar.DAY_OF_YEAR, 1);
		// The next ring is exactly one calendar day after the time just rung.
		assertEquals(next.getTimeInMillis(), AlarmKit.scheduled(AlarmReceiver.class).triggerAtTime);
	}

	@Test
	public void cancellingTheSnoozeOfARepeatingAlarmSwitchesItOffAndSchedulesTheNextAlarm() throws Exception {
		Alarm alarm = AlarmKit.add(HOUR, 0x7f, NORMAL, "Daily");
		Calendar later = Calendar.getInstance();
		later.setTimeInMillis(System.currentTimeMillis() + 3 * 24 * HOUR + HOUR);
		// The day bit maps Monday to bit 0 and Sunday to bit 6: a Thursday gives DAY_OF_WEEK 5, (5
		// + 5) % 7 = 3 and 1 << 3 = 8, since % binds tighter than <<. That one-day alarm, three
		// days and an hour away, becomes the soonest once the daily one is off.
		Alarm next = AlarmKit.add(3 * 24 * HOUR + HOUR, 1 << (later.get(Calendar.DAY_OF_WEEK) + 5) % 7, NORMAL, "Later");
		AlarmKit.fire(AlarmReceiver.class);
		AlarmKit.showScreen().findViewById(R.id.alertSnoozeBtn).performClick();

		// Sends the next-alarm notification's content intent as a tap would; idling then runs the
		// work it sets off.
		AlarmKit.notifications().getNotification(Consts.ID_NOTIF_ALARM).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();

		Alarm off = Alarms.getAlarm(app.getContentResolver(), alarm.id);
		assertFalse(off.enabled);
		assertEquals(0, off.snoozeOn);
		assertEquals(next.time, AlarmKit.scheduled(AlarmReceiver.class).triggerAtTime);
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
				"com.telvovia.NightAlarmDisplay.alarmclock.ALARM_SNOOZE_CANCELED_BY_USER".equals(i.getAction())));
	}

	@Test
	public void broadcastDeliveredMoreThanHalfAnHourLateIsIgnored() {
		Alarm alarm = AlarmKit.add(HOUR, 0, NORMAL, "Late");
		// The late time is set only on this copy; the stored alarm keeps its original time and
		// stays on.
		alarm.time = System.currentTimeMillis() - 31 * 60 * 1000;
		Parcel p = Parcel.obtain();
		alarm.writeToParcel(p, 0);
		// Packs the alarm as marshalled bytes under intent.extra.alarm_raw, the extra the
		// scheduled broadcast carries.
		Intent late = new Intent(Alarms.ALARM_ALERT_ACTION).setClass(app, AlarmReceiver.class)
				.putExtra("intent.extra.alarm_raw", p.marshall());

		// 31 minutes late is past the half-hour limit, so nothing may start and no notification
		// may show.
		app.sendBroadcast(late);
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(AlarmKit.notifications().getNotification(alarm.id));
		assertTrue(Alarms.getAlarm(app.getContentResolver(), alarm.id).enabled);
	}

	@Test
	public void eachDismissMethodOpensItsScreen() {
		Class<?>[] screens = { AlarmAlertStd.class, AlarmAlertBtn.class, AlarmAlertSideBtns.class,
				AlarmAlertSlide.class, AlarmAlertShake.class };
		// Each one-time alarm switches itself off when fired, so the one scheduled after each add
		// is the one just added.
		for (AlarmDatabase.DISMISS_METHODS method : AlarmDatabase.DISMISS_METHODS.values()) {
			AlarmKit.add(HOUR, 0, method, method.name());
			AlarmKit.fire(AlarmReceiver.class);
			assertEquals(method.name(), screens[method.ordinal()].getName(),
					shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// A code no method has falls back to the standard screen.
		assertEquals(AlarmAlertStd.class, AlarmDatabase.getDismissClass(99));
	}

	@Test
	public void playbackPlaysTheSoundVibratesAndIsSilencedAfterItsPlayTime() {
		// A file path as ringtone, pattern V2, 20 s of vibration and 2 min of play; setAlarm
		// stores them before the fire.
		Alarm alarm = AlarmKit.add(HOUR, 0, NORMAL, "Wake");
		alarm.ringtone = "/sdcard/Alarms/wake.mp3";
		alarm.vibPattern = AlarmDatabase.VIB.V2.ordinal();
		alarm.vibTimeMs = 20 * 1000;
		alarm.playTimeMs = 2 * 60 * 1000;
		Alarms.setAlarm(app, alarm);
		AlarmKit.fire(AlarmReceiver.class);

		// Builds the service from the intent the receiver started; startCommand gets flags 0 and
		// start id 1.
		AlarmPlayService service = Robolectric.buildService(AlarmPlayService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();

		assertEquals(DataSource.toDataSource("/sdcard/Alarms/wake.mp3"), played.get(0));
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		assertTrue(vibrator.isVibrating());
		// V2 must vibrate with entry 1 of VIB_PATTERN.
		assertArrayEquals(new AlarmDatabase(app).VIB_PATTERN.get(1), vibrator.getPattern());
		// 21 s is past the 20 s vibration time, but the 120 s play time still runs, so the service
		// stays up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertFalse(vibrator.isVibrating());
		assertFalse(shadowOf(service).isStoppedBySelf());

		// 21 s plus 100 s passes the 120 s play time, after which the service stops itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));

		assertTrue(shadowOf(service).isStoppedBySelf());
		Notification n = AlarmKit.notifications().getNotification(alarm.id);
		// The text names the play time in minutes, 120000 ms giving 2.
		assertEquals(app.getString(R.string.alarm_alert_alert_silenced, 2),
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Once silenced, the notification is no longer ongoing and its tap opens SetAlarm for this
		// alarm_id.
		assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SetAlarm.class.getName(), open.getComponent().getClassName());
		assertEquals(alarm.id, open.getIntExtra("alarm_id", -1));
	}

	@Test
	public void playbackTakesAFilePathAContentUriOrTheDefaultAlarmSound() {
		// An empty ringtone must fall back to the system's default alarm sound.
		String[] ringtones = { "/sdcard/Music/song.ogg", "content://media/external/audio/media/7", "" };
		for (String ringtone : ringtones) {
			Alarm alarm = new Alarm();
			alarm.ringtone = ringtone;
			Intent start = new Intent(Alarms.ALARM_ALERT_ACTION).putExtra("intent.extra.alarm", alarm);
			// Each service is destroyed before the next starts, so played holds one source per
			// ringtone, in order.
			Robolectric.buildService(AlarmPlayService.class, start).create().startCommand(0, 1).destroy();
		}

		assertEquals(DataSource.toDataSource("/sdcard/Music/song.ogg"), played.get(0));
		assertEquals(DataSource.toDataSource(app, Uri.parse(ringtones[1])), played.get(1));
		assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				played.get(2));
	}

	@Test
	public void napRingsOnceItsLengthAfterItIsSet() {
		// Walks the nap path as a user would: the time row starts SetAlarmTime for a result, nap
		// is chosen and confirmed, and the result is handed back before saving.
		SetAlarm set = Robolectric.buildActivity(SetAlarm.class).setup().get();
		set.findViewById(R.id.setAlarmTimeRow).performClick();
		Intent toTime = shadowOf(set).getNextStartedActivityForResult().intent;
		SetAlarmTime time = Robolectric.buildActivity(SetAlarmTime.class, toTime).setup().get();
		time.findViewById(R.id.radioNap).performClick();
		time.findViewById(R.id.setAlarmOk).performClick();
		shadowOf(set).receiveResult(toTime, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		long before = System.currentTimeMillis();
		set.findViewById(R.id.setAlarmSave).performClick();
		long after = System.currentTimeMillis();

		ShadowAlarmManager.ScheduledAlarm ring = AlarmKit.scheduled(AlarmReceiver.class);
		// The nap rings half an hour after saving, read between the clock before and after the
		// save.
		assertTrue(ring.triggerAtTime >= before + HOUR / 2 && ring.triggerAtTime <= after + HOUR / 2);
		AlarmKit.fire(AlarmReceiver.class);

		assertEquals(AlarmAlertStd.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A nap rings once: after its fire nothing is scheduled and the only stored alarm is off.
		assertNull(AlarmKit.scheduled(AlarmReceiver.class));
		Cursor c = Alarms.getAlarmsCursor(app.getContentResolver());
		c.moveToFirst();
		assertFalse(new Alarm(c).enabled);
		c.close();
	}

	@Test
	public void ringingNotificationOpensTheAlarmAsItIsNow() {
		Alarm alarm = AlarmKit.add(HOUR, 0, NORMAL, "Wake");
		AlarmKit.fire(AlarmReceiver.class);
		// The first fire switched the one-time alarm off; it is reread, relabelled and switched on
		// again, and setAlarm reschedules it.
		alarm = Alarms.getAlarm(app.getContentResolver(), alarm.id);
		alarm.label = "Gym";
		alarm.enabled = true;
		Alarms.setAlarm(app, alarm);

		AlarmKit.fire(AlarmReceiver.class);

		Notification n = AlarmKit.notifications().getNotification(alarm.id);
		assertNotNull(n);
		// The notification must carry the alarm as it is stored now, with the new label.
		Alarm shown = shadowOf(n.contentIntent).getSavedIntent().getParcelableExtra("intent.extra.alarm");
		assertEquals("Gym", shown.label);
	}
}
