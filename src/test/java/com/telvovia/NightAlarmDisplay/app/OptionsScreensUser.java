package com.telvovia.NightAlarmDisplay.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Works the screens as a user does: taps views (in the screen, else in its dialog), follows the
 * screens a tap opens and goes back to the one below when a screen closes, handing it its result.
 * Frames come as the app's clock moves on, so the background's endless animations leave the
 * looper.
 */
public class OptionsScreensUser {

	private final ArrayDeque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
	private final ArrayDeque<Integer> requestCodes = new ArrayDeque<Integer>();
	/** The last screen outside the app a tap asked for (the system's settings or picker). */
	public ShadowActivity.IntentForResult outside;

	/** The clock screen as the app starts; the tutorial it opens by itself stays behind it. */
	public static OptionsScreensUser startClock() {
		ShadowChoreographer.setPaused(true);
		OptionsScreensUser user = new OptionsScreensUser();
		user.open(Robolectric.buildActivity(MainActivity.class).setup(), -1);
		return user;
	}

	public Activity screen() {
		return screens.peek().get();
	}

	public MainActivity clock() {
		return (MainActivity) screen();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		View view = screen().findViewById(id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (view == null && dialog != null && dialog.isShowing()) {
			view = dialog.findViewById(id);
		}
		assertNotNull("no view " + id, view);
		return (T) view;
	}

	/** Taps each view in turn: a click, or a finger's down and up for rows that answer touches only. */
	public OptionsScreensUser tap(int... ids) {
		for (int id : ids) {
			View view = view(id);
			if (!view.performClick()) {
				touch(view, 0.5f, 0.5f);
			}
			follow();
		}
		return this;
	}

	/** A finger's down and up at that fraction of the view's width and height. */
	public OptionsScreensUser touch(int id, float x, float y) {
		touch(view(id), x, y);
		follow();
		return this;
	}

	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		x *= view.getWidth() - 1;
		y *= view.getHeight() - 1;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the item at that position of a list. */
	public OptionsScreensUser item(int listId, int position) {
		AdapterView<?> list = view(listId);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		follow();
		return this;
	}

	/** Picks the colour at (x, y) of AmbilWarna's square and y of its hue bar, then OK. */
	public OptionsScreensUser pickColor(float hueY, float x, float y) {
		return touch(R.id.ambilwarna_viewHue, 0.5f, hueY).touch(R.id.ambilwarna_viewSatBri, x, y)
				.tap(android.R.id.button1);
	}

	/** Chooses the item of the list dialog shown. */
	public OptionsScreensUser choose(int index) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		follow();
		return this;
	}

	public OptionsScreensUser menu(int itemId) {
		shadowOf(screen()).clickMenuItem(itemId);
		follow();
		return this;
	}

	public OptionsScreensUser back() {
		screen().onBackPressed();
		follow();
		return this;
	}

	/** Hands the screen on top what the outside screen it asked for returns. */
	public OptionsScreensUser returnFromOutside(int resultCode, Intent data) {
		shadowOf(screen()).callOnActivityResult(outside.requestCode, resultCode, data);
		follow();
		return this;
	}

	/** Lets the app's clock run on. */
	public static void wait(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@SuppressWarnings("unchecked")
	private void follow() {
		wait(300);
		for (int step = 0; step < 10; step++) {
			Activity activity = screen();
			// the first screen it opened is followed; those opened along with it stay behind
			List<ShadowActivity.IntentForResult> started = started();
			ShadowActivity.IntentForResult next = started.isEmpty() ? null : started.get(0);
			if (next != null && next.intent.getComponent() != null) {
				if (!activity.isFinishing()) {
					screens.peek().pause();
				}
				try {
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
					open(Robolectric.buildActivity(cls, next.intent).setup(), next.requestCode);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			} else if (activity.isFinishing() && screens.size() > 1) {
				screens.pop().pause().stop().destroy();
				int requestCode = requestCodes.pop();
				if (requestCode >= 0) {
					shadowOf(screen()).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(),
							shadowOf(activity).getResultIntent());
				}
				if (!screen().isFinishing()) {
					screens.peek().resume();
					leaveBehind();
				}
			} else {
				return;
			}
		}
	}

	/** The screens opened since the last look, in the order they were opened; those outside the app are noted. */
	private List<ShadowActivity.IntentForResult> started() {
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(screen()).getNextStartedActivityForResult()) != null) {
			shadowOf(screen()).getNextStartedActivity();
			started.add(0, next);
			if (next.intent.getComponent() == null) {
				outside = next;
			}
		}
		return started;
	}

	private void open(ActivityController<? extends Activity> controller, int requestCode) {
		screens.push(controller);
		requestCodes.push(requestCode);
		leaveBehind();
	}

	/** Screens a shown screen opens by itself stay behind it, unless it closed itself to start anew. */
	private void leaveBehind() {
		wait(300);
		if (!screen().isFinishing()) {
			started();
		}
	}

	/** A text a view drew, with the colour, typeface and glow (shadow radius) it was drawn in. */
	public static class Drawn {
		public final String text;
		public final int color;
		public final Typeface typeface;
		public final float glow;

		Drawn(String text, Paint paint) {
			this.text = text;
			this.color = paint.getColor();
			this.typeface = paint.getTypeface();
			this.glow = shadowOf(paint).getShadowRadius();
		}
	}

	/** The texts the view draws now, in order. */
	public static List<Drawn> drawnTexts(View view) {
		final List<Drawn> texts = new ArrayList<Drawn>();
		view.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(new Drawn(text, paint));
			}
		});
		return texts;
	}

	/** The texts only. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (Drawn drawn : drawnTexts(view)) {
			texts.add(drawn.text);
		}
		return texts;
	}
}
