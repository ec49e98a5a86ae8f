/*
 * Starts the main activity under Robolectric, draws its clock view onto a canvas that only records
 * the strings given to drawText, and checks that one of them is the current time as h:mm. Taking
 * the time both before setup and after drawing keeps the test passing when the minute turns over
 * in between.
 */
package com.telvovia.NightAlarmDisplay.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClockStartTest {

	/** Records the texts drawn on it. */
	static class TextCanvas extends Canvas {
		final List<String> texts = new ArrayList<String>();

		TextCanvas() {
			super(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}
	}

	@Test
	public void mainScreenStartsAndDrawsTheCurrentTime() {
		String before = new SimpleDateFormat("h:mm").format(new Date());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		NightClockView clock = (NightClockView) activity.findViewById(R.id.nightClockView);

		TextCanvas canvas = new TextCanvas();
		clock.draw(canvas);

		String after = new SimpleDateFormat("h:mm").format(new Date());
		// The recorded list is the failure message, so a failing run shows what was actually
		// drawn.
		assertTrue(canvas.texts.toString(), canvas.texts.contains(before) || canvas.texts.contains(after));
	}
}
