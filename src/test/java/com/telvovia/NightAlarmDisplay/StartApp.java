package com.telvovia.NightAlarmDisplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric, the host, opens the manifest's launcher activity (or the one named by
 * -Dactivity=, relative to the app's package), lets its looper run (a second of the app's time),
 * prints the texts of its visible views and saves a PNG of its window under target/.
 * -Dtaps=id1,id2 taps those views in turn (in the screen, else in its dialog, else in its menu),
 * following each screen a tap opens and going back to the screen below when one closes; "back"
 * presses Back, "wait" lets a second pass, and id:N taps item N of a list. Run through the
 * README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty()
				? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)
				: new Intent().setClassName(pkg, name.startsWith(pkg) ? name : pkg + "." + name.replaceFirst("^\\.", ""));
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// frames come as the app's clock moves on, so that animations that never end (those of the
		// clock's background) leave the looper
		ShadowChoreographer.setPaused(true);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		runLooper();
		// the screens opened so far, the shown one on top, each with the request code it was
		// started with (-1: not for a result)
		ArrayDeque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
		ArrayDeque<Integer> requestCodes = new ArrayDeque<Integer>();
		screens.push(controller);
		requestCodes.push(-1);
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.isEmpty()) {
				continue;
			}
			Activity activity = screens.peek().get();
			// screens the app opened by itself stay behind this one here
			firstStarted(activity);
			System.out.println("== tap " + tap);
			if (tap.equals("back")) {
				activity.onBackPressed();
			} else if (tap.equals("wait")) {
				// only lets another second pass
			} else if (tap.contains(":")) {
				// id:N taps the Nth item of that list
				AdapterView<?> list = (AdapterView<?>) findView(activity, tap.split(":")[0], pkg);
				int position = Integer.parseInt(tap.split(":")[1]);
				list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
			} else if (findView(activity, tap, pkg) != null) {
				tap(findView(activity, tap, pkg));
			} else {
				// an item of the screen's menu (its action bar)
				shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(tap, "id", pkg));
			}
			runLooper();
			// follow the screen a tap opens, or go back to the one below when it closed itself,
			// handing it the result as Android does
			for (int step = 0; step < 10; step++) {
				activity = screens.peek().get();
				ShadowActivity.IntentForResult next = firstStarted(activity);
				if (next != null && next.intent.getComponent() != null) {
					if (!activity.isFinishing()) {
						screens.peek().pause();
					}
					cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
					screens.push(Robolectric.buildActivity(cls, next.intent).setup());
					requestCodes.push(next.requestCode);
					leaveBehind(screens.peek().get());
				} else if (activity.isFinishing() && screens.size() > 1) {
					screens.pop().pause().stop().destroy();
					int requestCode = requestCodes.pop();
					Activity below = screens.peek().get();
					if (requestCode >= 0) {
						shadowOf(below).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(),
								shadowOf(activity).getResultIntent());
					}
					if (!below.isFinishing()) {
						screens.peek().resume();
					}
					cls = (Class<? extends Activity>) below.getClass();
					leaveBehind(below);
				} else {
					break;
				}
				runLooper();
			}
		}
		Activity activity = screens.peek().get();

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + cls.getName());
		printTexts(root);

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", cls.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== window saved as " + png.getAbsolutePath());
	}

	/** Lets the looper run for a second of the app's time. */
	private static void runLooper() {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Screens a shown screen opens by itself stay behind it, unless it closed itself to start anew. */
	private static void leaveBehind(Activity activity) {
		runLooper();
		if (!activity.isFinishing()) {
			firstStarted(activity);
		}
	}

	/** The first screen opened since the last look (those opened along with it are dropped). */
	private static ShadowActivity.IntentForResult firstStarted(Activity activity) {
		ShadowActivity.IntentForResult first = null;
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			shadowOf(activity).getNextStartedActivity();
			first = next;
		}
		return first;
	}

	/** The view of that id in the screen, or else in the dialog it shows (ids of the app, then Android's). */
	private static View findView(Activity activity, String name, String pkg) {
		int id = activity.getResources().getIdentifier(name, "id", pkg);
		if (id == 0) {
			id = activity.getResources().getIdentifier(name, "id", "android");
		}
		View view = activity.findViewById(id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (view == null && dialog != null && dialog.isShowing()) {
			view = dialog.findViewById(id);
		}
		return view;
	}

	/** A click; views that answer touches only (the option rows, the colour picker) get a finger's down and up at their middle. */
	private static void tap(View view) {
		if (view.performClick()) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println(view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
