/*
 * Robolectric tests that drive the alarm editor the way a user would. Each step taps a SetAlarm
 * row, checks which screen was started for a result, builds that screen from the same intent,
 * changes its wheels or options, confirms, and hands the screen's result back to the editor. For
 * each screen the helper open must come before back, and open records the request code in a set
 * the test instance shares. After saving, the tests read the alarm back through Alarms.getAlarm
 * and compare its stored fields with what the screens returned.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.alarmclock.selRingtone.SelectRingtone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import antistatic.spinnerwheel.WheelVerticalView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarm editing: SetAlarm's rows start their option screens for a result with the alarm's values,
 * and what the screens return is shown, saved and scheduled.
 */
@RunWith(RobolectricTestRunner.class)
public class SetAlarmTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test, so this set starts empty every time, and a
	 * repeated code counts once; ten rows that each use their own code give a size of 10.
	 */
	final Set<Integer> requestCodes = new HashSet<Integer>();

	/** Taps a row of the editor and starts the screen it asked for, as the system would. */
	<T extends Activity> T open(SetAlarm editor, int row, Class<T> screen) {
		// Robolectric does not launch the screen; it only records the startActivityForResult call
		// the row's click handler makes.
		editor.findViewById(row).performClick();
		// Takes the recorded intent together with its request code, which is needed later to tell
		// apart the results that come back.
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		requestCodes.add(started.requestCode);
		// setup runs create, start and resume, so the screen reads its extras from exactly the
		// intent the editor built.
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	/** Hands the finished screen's result back to the editor. */
	static void back(SetAlarm editor, Activity screen) {
		// The screen must have closed itself on OK or Cancel; a screen that stays open fails here,
		// before any result is passed on.
		assertTrue(screen.isFinishing());
		ShadowActivity s = shadowOf(screen);
		// The original request intent is passed so Robolectric can match it to the recorded
		// request and call onActivityResult with that request code.
		shadowOf(editor).receiveResult(screen.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	/** A finger down and up on an option row (OptionCheckBox, OptionPreview, OptionSwitch). */
	static void touch(View option) {
		// The option views are ViewGroups whose first child takes the touches, so the events go to
		// that child.
		View row = ((ViewGroup) option).getChildAt(0);
		// A down and then an up at the same point, 10 ms apart, form a plain tap with no movement.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	static WheelVerticalView wheel(Activity a, int id) {
		return (WheelVerticalView) a.findViewById(id);
	}

	/**
	 * The row text holds the row's title and its current value on two lines, as the asserts
	 * compare.
	 */
	static String row(Activity editor, int id) {
		return ((TextView) editor.findViewById(id)).getText().toString();
	}

	@Test
	public void newAlarmGetsItsTimeTitleAndRepeatFromTheirScreensAndIsSaved() {
		// Forces the 12-hour clock, so the time row shows "6:45 AM" and the screen has a period
		// wheel.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		// Without an alarm_id extra, the editor starts on a new alarm.
		SetAlarm editor = Robolectric.buildActivity(SetAlarm.class).setup().get();

		// 6:45 AM on the 12-hour wheels, with a title.
		SetAlarmTime time = open(editor, R.id.setAlarmTimeRow, SetAlarmTime.class);
		assertEquals(editor.mAlarm.hour, time.getIntent().getIntExtra("ALARM_TIME_HOUR", -1));
		// Item 5 shows up as hour 6 in the asserts below, so the hour wheel's list starts at 1.
		wheel(time, R.id.hourAlarm).setCurrentItem(5);
		wheel(time, R.id.minsAlarm).setCurrentItem(45);
		wheel(time, R.id.periodAlarm).setCurrentItem(0);
		((EditText) time.findViewById(R.id.editTextAlarmTitle)).setText("Work");
		time.findViewById(R.id.setAlarmOk).performClick();
		back(editor, time);
		// The label is shown two spaces after the time.
		assertEquals("Time and title\n6:45 AM  Work", row(editor, R.id.setAlarmTimeRow));

		AlarmRepeatList repeat = open(editor, R.id.setAlarmRepeatRow, AlarmRepeatList.class);
		touch(repeat.findViewById(R.id.repeatMonday));
		touch(repeat.findViewById(R.id.repeatWednesday));
		repeat.findViewById(R.id.imageButtonRepeatOk).performClick();
		back(editor, repeat);
		assertEquals("Repeat\nMonday, Wednesday", row(editor, R.id.setAlarmRepeatRow));

		editor.findViewById(R.id.setAlarmSave).performClick();
		assertTrue(editor.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for "));
		Alarm saved = Alarms.getAlarm(app.getContentResolver(), editor.mAlarm.id);
		assertEquals("6:45", saved.hour + ":" + saved.minutes);
		// Monday is bit 0 (value 1) and Wednesday is bit 2 (value 4), so the two days saved
		// together give 5.
		assertEquals(1 | 4, saved.daysOfWeek.getCoded());
		assertEquals("Work", saved.label);
		assertTrue(saved.enabled);
		// The clock's alarm line gets its next ring.
		assertEquals(Alarms.formatDayAndTime(app, Alarms.calculateAlarm(saved)),
				Settings.System.getString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED));
	}

	@Test
	public void storedAlarmIsEditedThroughEveryOptionScreen() {
		Alarm a = new Alarm();
		a.hour = 6;
		a.minutes = 45;
		a.label = "Work";
		// 16 is bit 4, Friday only; later steps check that a cancelled repeat screen leaves it as
		// it is.
		a.daysOfWeek = new Alarm.DaysOfWeek(16);
		int id = Alarms.addAlarm(app, a);
		// With alarm_id set, the editor loads this stored alarm rather than starting a new one.
		Intent edit = new Intent(app, SetAlarm.class).putExtra("alarm_id", id);
		SetAlarm editor = Robolectric.buildActivity(SetAlarm.class, edit).setup().get();

		// VibTime and AlarmPlayTime answer with the same key: the request code keeps them apart.
		VibTime vib = open(editor, R.id.setAlarmVibTimeRow, VibTime.class);
		assertEquals(Alarm.DEFAULT_VIB_TIME_MS, vib.getIntent().getLongExtra("ALARM_TIME_CODE", 0));
		wheel(vib, R.id.minOption).setCurrentItem(0);
		// 0 minutes and 30 seconds, saved as 30000 ms.
		wheel(vib, R.id.secOption).setCurrentItem(30);
		vib.findViewById(R.id.setOptionOk).performClick();
		back(editor, vib);
		AlarmPlayTime play = open(editor, R.id.setAlarmPlayTimeRow, AlarmPlayTime.class);
		assertEquals(Alarm.DEFAULT_PLAY_TIME_MS, play.getIntent().getLongExtra("ALARM_TIME_CODE", 0));
		// Item 2 of the minute wheel is 2:00, which is 120000 ms.
		wheel(play, R.id.minOption).setCurrentItem(2);
		play.findViewById(R.id.setOptionOk).performClick();
		back(editor, play);

		AlarmSnoozeTime snooze = open(editor, R.id.setAlarmSnoozeRow, AlarmSnoozeTime.class);
		// The snooze wheel's item 7 is 7 minutes, which is 420000 ms.
		wheel(snooze, R.id.minOption).setCurrentItem(7);
		snooze.findViewById(R.id.setOptionOk).performClick();
		back(editor, snooze);

		// The dismiss screen gets the new snooze time for its previews.
		DismissSetDialog dismiss = open(editor, R.id.setAlarmDismissRow, DismissSetDialog.class);
		// The value is the snooze chosen a step earlier and not yet saved, so the editor passes on
		// its pending value.
		assertEquals(420000L, dismiss.getIntent().getLongExtra(AlarmAlert.SNOOZE_TIME_MS, 0));
		touch(dismiss.findViewById(R.id.dismissSlide));
		back(editor, dismiss);

		VibPattern pattern = open(editor, R.id.setAlarmVibPatternRow, VibPattern.class);
		touch(pattern.findViewById(R.id.alarmVib2));
		back(editor, pattern);

		// Perfect sleep switched on: 7:30 of sleep, reminder wheel at 10 min.
		AlarmPerfSleepDur perf = open(editor, R.id.setAlarmPerfSleepRow, AlarmPerfSleepDur.class);
		// The duration wheels count only once the switch is on.
		touch(perf.findViewById(R.id.perfectSleepSwitch));
		wheel(perf, R.id.hourOption).setCurrentItem(7);
		wheel(perf, R.id.minsOption).setCurrentItem(30);
		// Item 9 gives 600000 ms, which is 10 minutes, so this wheel's list starts at 1 minute.
		wheel(perf, R.id.reminderWheel).setCurrentItem(9);
		perf.findViewById(R.id.setOptionOk).performClick();
		// 7 h 30 min makes 27000000 ms, as checked after saving.
		back(editor, perf);

		FinalCountdownSetTime countdown = open(editor, R.id.setAlarmFinalCountdownRow, FinalCountdownSetTime.class);
		wheel(countdown, R.id.wheelMins).setCurrentItem(3);
		countdown.findViewById(R.id.setOptionOk).performClick();
		back(editor, countdown);

		// SelectRingtone (its own issue) answers with a file path.
		editor.findViewById(R.id.setAlarmRingtoneRow).performClick();
		ShadowActivity.IntentForResult ring = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(SelectRingtone.class.getName(), ring.intent.getComponent().getClassName());
		requestCodes.add(ring.requestCode);
		shadowOf(editor).receiveResult(ring.intent, Activity.RESULT_OK,
				new Intent().putExtra("SELECT_RINGRONE_CODE", "/sdcard/Music/bells.mp3"));

		// Screens left without a result change nothing.
		AlarmRepeatList repeat = open(editor, R.id.setAlarmRepeatRow, AlarmRepeatList.class);
		// The stored code 16 is shown as a ticked Friday when the screen opens.
		assertTrue(repeat.repeatFriday.isChecked());
		touch(repeat.findViewById(R.id.repeatMonday));
		// Monday was just ticked, but Cancel closes the screen without a result, so the saved code
		// must stay 16.
		repeat.findViewById(R.id.imageButtonRepeatCancel).performClick();
		back(editor, repeat);
		SetAlarmTime time = open(editor, R.id.setAlarmTimeRow, SetAlarmTime.class);
		wheel(time, R.id.hourAlarm).setCurrentItem(1);
		// The hour wheel was moved, but Cancel leaves 6:45 in place.
		time.findViewById(R.id.setAlarmCancel).performClick();
		back(editor, time);

		// Ten screens were opened, and each had its own request code.
		assertEquals(10, requestCodes.size());
		assertEquals("Vibration time\n0:30", row(editor, R.id.setAlarmVibTimeRow));
		assertEquals("Play time\n2:00", row(editor, R.id.setAlarmPlayTimeRow));
		// Only the file name of the chosen path is shown in the row.
		assertEquals("Ringtone\nbells.mp3", row(editor, R.id.setAlarmRingtoneRow));
		editor.findViewById(R.id.setAlarmSave).performClick();

		Alarm saved = Alarms.getAlarm(app.getContentResolver(), id);
		assertEquals("6:45 Work", saved.hour + ":" + saved.minutes + " " + saved.label);
		assertEquals(30000L, saved.vibTimeMs);
		assertEquals(120000L, saved.playTimeMs);
		assertEquals(420000L, saved.snoozeTimeMs);
		assertEquals(AlarmDatabase.DISMISS_METHODS.SLIDE.ordinal(), saved.dismissMet);
		assertEquals(AlarmDatabase.VIB.V2.ordinal(), saved.vibPattern);
		// 7.5 h × 3600000 ms = 27000000 ms.
		assertEquals(27000000L, saved.perfSleepTimeMs);
		// The reminder of 10 minutes is kept as the time to bed.
		assertEquals(600000L, saved.timeToBedMs);
		assertEquals(3, saved.finalCountdown);
		assertEquals("/sdcard/Music/bells.mp3", saved.ringtone);
		assertEquals(16, saved.daysOfWeek.getCoded());
	}

	@Test
	public void napRingsItsLengthAfterSaving() {
		SetAlarm editor = Robolectric.buildActivity(SetAlarm.class).setup().get();
		SetAlarmTime time = open(editor, R.id.setAlarmTimeRow, SetAlarmTime.class);
		// Choosing nap makes the wheels a length, not a time of day.
		time.findViewById(R.id.radioNap).performClick();
		wheel(time, R.id.hourAlarm).setCurrentItem(1);
		wheel(time, R.id.minsAlarm).setCurrentItem(20);
		time.findViewById(R.id.setAlarmOk).performClick();
		back(editor, time);
		// Item 1 on the hour wheel and item 20 on the minute wheel give a nap of 1 h 20 min.
		assertEquals("Time and title\nNap of 1:20", row(editor, R.id.setAlarmTimeRow));

		// Taken before the save, so the stored ring time lies at least 80 minutes after this
		// value.
		long before = System.currentTimeMillis();
		editor.findViewById(R.id.setAlarmSave).performClick();
		Alarm nap = Alarms.getAlarm(app.getContentResolver(), editor.mAlarm.id);
		assertEquals(SetAlarmTime.SLEEP_TYPE.NAP.ordinal(), nap.sleepType);
		long in = nap.time - before;
		// The one-minute window leaves room for the time the save takes; 80 × 60000 = 4800000 ms.
		assertTrue(String.valueOf(in), in >= 80 * 60000L && in < 81 * 60000L);
		// The nap is also the next alert that the scheduler picks.
		assertEquals(nap.time, Alarms.calculateNextAlert(app).time);
	}
}
