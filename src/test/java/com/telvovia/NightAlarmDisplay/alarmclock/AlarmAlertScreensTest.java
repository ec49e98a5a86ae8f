/*
 * Tests, under Robolectric, the screens each dismiss method opens. ring adds a one-time alarm an
 * hour ahead, fires its AlarmReceiver broadcast through AlarmKit and builds the screen it started;
 * each test then drives that screen with clicks, key events, seek bar moves or accelerometer
 * events. assertDismissed and assertSnoozed check the outcome the screens share: the screen
 * finishing, AlarmPlayService stopped, the alarm's notification gone, plus the released wake lock
 * and id-carrying broadcast for a dismiss, or the rescheduled broadcast and stored snoozeOn for a
 * snooze. Both helpers read the alarm field, so ring must run first. The last test opens the
 * screens as previews from DismissSetDialog and checks that no alarm state moved.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import static com.telvovia.NightAlarmDisplay.alarmclock.AlarmDatabase.DISMISS_METHODS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmAlertScreensTest {

	/**
	 * HOUR keeps the alarm's broadcast in the future so only fire delivers it; SNOOZE is five
	 * minutes in ms.
	 */
	static final long HOUR = 60 * 60 * 1000L, SNOOZE = 5 * 60 * 1000L;

	Application app;
	/**
	 * Set by ring, or directly in the preview test, and read by the assert helpers.
	 */
	Alarm alarm;

	@Before
	public void setUp() {
		app = AlarmKit.app();
	}

	/** Rings a new one-time alarm with this dismiss method and shows its screen. */
	private AlarmAlert ring(DISMISS_METHODS method) throws Exception {
		// The snooze time is set after add, so setAlarm at the next lines stores it together with
		// the rest of the alarm.
		alarm = AlarmKit.add(HOUR, 0, method, "Wake");
		alarm.snoozeTimeMs = SNOOZE;
		Alarms.setAlarm(app, alarm);
		AlarmKit.fire(AlarmReceiver.class);
		// Takes the playback service's start off Robolectric's record of started services; the
		// screen comes from the separate record of started activities.
		shadowOf(app).getNextStartedService();
		AlarmAlert screen = AlarmKit.showScreen();
		// The ring holds a wake lock while the screen shows; assertDismissed checks it is let go.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		return screen;
	}

	private void assertDismissed(AlarmAlert screen) {
		assertTrue(screen.isFinishing());
		// getNextStoppedService yields the earliest recorded stop, so the screen's stop of
		// AlarmPlayService must come first.
		assertEquals(AlarmPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(AlarmKit.notifications().getNotification(alarm.id));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// With no such broadcast, sent is null and the next line fails the test.
		Intent sent = lastBroadcast(AlarmAlert.ALARM_DISMISSED_BY_USER);
		assertEquals(alarm.id, sent.getIntExtra("alarm_id", -1));
	}

	/**
	 * Walks every broadcast the app sent, oldest first, keeping the last match, so a repeat action
	 * yields the newest; null when none matches.
	 */
	private Intent lastBroadcast(String action) {
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				last = i;
			}
		}
		return last;
	}

	private void assertSnoozed(AlarmAlert screen, long before) {
		assertTrue(screen.isFinishing());
		assertEquals(AlarmPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(AlarmKit.notifications().getNotification(alarm.id));
		long again = AlarmKit.scheduled(AlarmReceiver.class).triggerAtTime;
		// before is read before the snooze, the current time after it, so the new trigger lies in
		// that window shifted by SNOOZE: before t and a snooze at t+3 ms give a trigger from
		// t+300000 to t+300003.
		assertTrue(again >= before + SNOOZE && again <= System.currentTimeMillis() + SNOOZE);
		// snoozeOn is stored as the trigger minus alarm.time; with alarm.time about an hour ahead
		// and the trigger five minutes ahead, that is about -3300000.
		assertEquals(again - alarm.time, Alarms.getAlarm(app.getContentResolver(), alarm.id).snoozeOn);
	}

	@Test
	public void standardScreenShowsTheAlarmOverTheLockScreenAndItsButtonDismisses() throws Exception {
		AlarmAlert screen = ring(DISMISS_METHODS.NORMAL);
		assertEquals("Wake", ((TextView) screen.findViewById(R.id.alertLabel)).getText().toString());
		int flags = screen.getWindow().getAttributes().flags;
		// Both flags must be set so the screen wakes the display and shows above the lock screen.
		assertTrue((flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

		screen.findViewById(R.id.alertDismissBtn).performClick();

		assertDismissed(screen);
	}

	@Test
	public void snoozeSilencesAndTheAlarmRingsAgainAfterItsSnoozeTime() throws Exception {
		AlarmAlert screen = ring(DISMISS_METHODS.NORMAL);
		long before = System.currentTimeMillis();

		screen.findViewById(R.id.alertSnoozeBtn).performClick();

		assertSnoozed(screen, before);
		// The snooze's broadcast opens the standard screen again, carrying the same alarm under
		// intent.extra.alarm.
		AlarmKit.fire(AlarmReceiver.class);
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmAlertStd.class.getName(), again.getComponent().getClassName());
		assertEquals(alarm.id, ((Alarm) again.getParcelableExtra("intent.extra.alarm")).id);
	}

	/**
	 * Looks up the button labelled n among the four slots by its text each time, so it does not
	 * rely on which slot holds which number; null if none shows n.
	 */
	private Button numbered(AlarmAlert screen, int n) {
		for (int id : new int[] { R.id.alertBtn1, R.id.alertBtn2, R.id.alertBtn3, R.id.alertBtn4 }) {
			Button b = (Button) screen.findViewById(id);
			if (b.getText().toString().equals(String.valueOf(n))) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void buttonsScreenDismissesOnlyWhenOneToFourArePressedInOrder() throws Exception {
		AlarmAlert screen = ring(DISMISS_METHODS.BUTTONS);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.alertSnoozeBtn).getVisibility());
		// 1 then 3 breaks the order: the screen stays up and button 1 is still enabled, so the
		// full run 1 to 4 below can start over.
		numbered(screen, 1).performClick();
		numbered(screen, 3).performClick();
		assertFalse(screen.isFinishing());
		assertTrue(numbered(screen, 1).isEnabled());

		for (int n = 1; n <= 4; n++) {
			numbered(screen, n).performClick();
		}

		assertDismissed(screen);
	}

	@Test
	public void sideButtonsScreenSnoozesWithVolumeUpAndDismissesWithVolumeDown() throws Exception {
		AlarmAlert screen = ring(DISMISS_METHODS.SIDE_BTNS);
		long before = System.currentTimeMillis();
		// Volume up snoozes this screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertSnoozed(screen, before);

		// The snooze broadcast opens a fresh screen instance, which the volume-down key then
		// dismisses.
		AlarmKit.fire(AlarmReceiver.class);
		screen = AlarmKit.showScreen();
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));

		assertDismissed(screen);
		// Idling runs the work queued by the dismiss, after which the stored snoozeOn must be back
		// to 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Alarms.getAlarm(app.getContentResolver(), alarm.id).snoozeOn);
	}

	@Test
	public void slideScreenDismissesOnlyWhenTheHandleReachesTheEnd() throws Exception {
		AlarmAlert screen = ring(DISMISS_METHODS.SLIDE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.alertSnoozeBtn).getVisibility());
		SeekBar bar = (SeekBar) screen.findViewById(R.id.alertSlideBar);
		// Released halfway, the handle snaps back to 0 and nothing is dismissed.
		bar.setProgress(bar.getMax() / 2);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(0, bar.getProgress());
		assertFalse(screen.isFinishing());

		// Only a release at the bar's maximum dismisses.
		bar.setProgress(bar.getMax());
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

		assertDismissed(screen);
	}

	@Test
	public void shakeScreenDismissesAfterEightShakes() throws Exception {
		// The accelerometer is added to the app's SensorManager before ring, so the screen finds
		// it when it is created.
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		AlarmAlert screen = ring(DISMISS_METHODS.SHAKE);
		// This screen hides its dismiss button; shaking is the only way out.
		assertEquals(View.GONE, screen.findViewById(R.id.alertDismissBtn).getVisibility());
		// The screen's own SensorManager reaches the listeners it registered.
		SensorManager screenSensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		float g = SensorManager.GRAVITY_EARTH;

		// Eight rounds, each first letting 400 ms of the main looper's clock pass, so the jolts
		// arrive spaced in time.
		for (int i = 0; i < 8; i++) {
			assertFalse(screen.isFinishing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			// A soft move does not count, a jolt of 3 g does.
			shadowOf(screenSensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 2 * g }).build());
			// Only this 3 g reading should count, eight in all before the screen finishes.
			shadowOf(screenSensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 3 * g }).build());
		}

		assertDismissed(screen);
	}

	@Test
	public void previewFromTheDismissMethodDialogTouchesNoAlarm() throws Exception {
		// The alarm is added and its scheduled time kept, to show later that the previews left it
		// alone.
		alarm = AlarmKit.add(HOUR, 0, DISMISS_METHODS.NORMAL, "Wake");
		long scheduled = AlarmKit.scheduled(AlarmReceiver.class).triggerAtTime;
		Intent start = new Intent(app, DismissSetDialog.class).putExtra(AlarmAlert.SNOOZE_TIME_MS, SNOOZE);
		DismissSetDialog dialog = Robolectric.buildActivity(DismissSetDialog.class, start).setup().get();
		// Rows and expected screens pair by index, in the same order AlarmRingTest maps
		// dismiss-method ordinals to screens.
		int[] rows = { R.id.dismissStdBtn, R.id.dismissDifBtn, R.id.dismissClrBtn, R.id.dismissSlide, R.id.dismissShake };
		Class<?>[] screens = { AlarmAlertStd.class, AlarmAlertBtn.class, AlarmAlertSideBtns.class,
				AlarmAlertSlide.class, AlarmAlertShake.class };
		for (int i = 0; i < rows.length; i++) {
			dialog.findViewById(rows[i]).findViewById(R.id.ibPreview).performClick();
			// peek leaves the intent recorded, so showScreen below builds the screen from it.
			Intent preview = shadowOf(dialog).peekNextStartedActivity();
			assertEquals(screens[i].getName(), preview.getComponent().getClassName());
			assertTrue(preview.getBooleanExtra(AlarmAlert.IS_PREVIEW, false));
			AlarmAlert screen = AlarmKit.showScreen();
			// Index 2 is the side-buttons screen, left with volume up; the standard screen is left
			// by dismiss and the others by snooze.
			if (i == 2) {
				screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			} else {
				screen.findViewById(i == 0 ? R.id.alertDismissBtn : R.id.alertSnoozeBtn).performClick();
			}
			assertTrue(screen.isFinishing());
		}
		// Runs anything the closed previews queued before the checks that nothing changed.
		shadowOf(Looper.getMainLooper()).idle();

		// No playback was stopped, no dismiss broadcast sent, the schedule is unchanged, the alarm
		// is still on and its next-alarm notification still shows.
		assertNull(shadowOf(app).getNextStoppedService());
		assertNull(lastBroadcast(AlarmAlert.ALARM_DISMISSED_BY_USER));
		assertEquals(scheduled, AlarmKit.scheduled(AlarmReceiver.class).triggerAtTime);
		assertTrue(Alarms.getAlarm(app.getContentResolver(), alarm.id).enabled);
		assertNotNull(AlarmKit.notifications().getNotification(Consts.ID_NOTIF_ALARM));
	}
}
