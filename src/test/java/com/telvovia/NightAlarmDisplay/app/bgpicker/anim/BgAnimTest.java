/*
 * Drives the clock through OptionsScreensUser taps and checks which background animations run. It
 * reads two things: the static BgAnim.animObjsList, counted by kind with running(), and the
 * children of the flBgContainer frame, counted with animViews(). Night mode starts on. Tapping it
 * off starts the chosen animations, and tapping it on or leaving the clock must empty the list.
 * Each test ends with night mode back on.
 */
package com.telvovia.NightAlarmDisplay.app.bgpicker.anim;

import android.graphics.Point;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.OptionsScreensUser;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The background animations: chosen from the clock's edit menu, running on the clock while night mode is off. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class BgAnimTest {

	/** How many of the running objects are of that kind. */
	private static int running(Class<?> kind) {
		// Uses isInstance, so subclasses of the given kind are counted as well.
		int count = 0;
		for (IAnimObject object : BgAnim.animObjsList) {
			if (kind.isInstance(object)) count++;
		}
		return count;
	}

	private static int animViews(OptionsScreensUser user) {
		// the container also holds the background image
		return ((ViewGroup) user.view(R.id.flBgContainer)).getChildCount() - 1;
	}

	@Test
	public void chosenAnimationsMoveOnTheClockWithNightModeOffAndStop() {
		// The chain opens the edit menu, the theme options and the animation picker, and switches
		// on comets and stars. The two backs return to the clock.
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibEdit, R.id.ibOverflowColor, R.id.selectBgAnimation,
				R.id.switchBgAnimationComets, R.id.switchBgAnimationStars).back().back();
		// night mode (on at first) keeps them away
		assertEquals(0, animViews(user));

		user.tap(R.id.ibNightMode);
		// Two seconds give the animations time to appear; the test only asks for at least two of
		// each kind, not an exact number.
		OptionsScreensUser.wait(2000);
		assertTrue(running(CometBg.class) >= 2);
		assertTrue(running(StarBg.class) >= 2);
		assertEquals(0, running(BubbleBg.class));
		ViewGroup container = user.view(R.id.flBgContainer);
		boolean moving = false;
		// Starts at 1 to skip child 0, the background image.
		for (int i = 1; i < container.getChildCount(); i++) {
			// With the OR, one translating view is enough for the check to pass.
			moving |= container.getChildAt(i).getAnimation() instanceof TranslateAnimation;
		}
		assertTrue(moving);

		user.tap(R.id.ibNightMode);
		assertEquals(0, BgAnim.animObjsList.size());
		// Views already flying may stay in the container, but over eight seconds no new one may
		// join.
		assertNoNewViews(container, 8000);

		// leaving the clock stops them too
		user.tap(R.id.ibNightMode);
		// Night mode off again brings the animations back from the saved switches, which is needed
		// before leaving the clock means anything.
		assertTrue(animViews(user) > 0);
		user.tap(R.id.ibOverflowHelp);
		assertEquals(0, BgAnim.animObjsList.size());
		assertNoNewViews(container, 8000);
		// Returns to the clock and switches night mode on, leaving it as the test found it.
		user.back().tap(R.id.ibNightMode);
	}

	/** Over that time nothing new comes into the container (those flying finish their way). */
	private static void assertNoNewViews(ViewGroup container, int ms) {
		java.util.List<android.view.View> before = new java.util.ArrayList<android.view.View>();
		for (int i = 0; i < container.getChildCount(); i++) before.add(container.getChildAt(i));
		OptionsScreensUser.wait(ms);
		// Only checks that no child appears that was not there before; children that leave during
		// the wait pass.
		for (int i = 0; i < container.getChildCount(); i++) assertTrue(before.contains(container.getChildAt(i)));
	}

	@Test
	public void bubblesStartTwentyAtOnceNeverTwiceAndGoOnStop() {
		// Switches bubbles on through the stored preference instead of the menu.
		new PrefsSwitch(RuntimeEnvironment.getApplication()).setBoolean("ANIM_BUBBLE_ENABLED", true);
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibNightMode);
		assertEquals(20, running(BubbleBg.class));
		assertEquals(20, animViews(user));
		OptionsScreensUser.wait(5000);
		// After five seconds there are still twenty views, so no second batch was added.
		assertEquals(20, animViews(user));

		// the clock coming back starts them anew: still twenty
		user.tap(R.id.ibOverflowHelp).back();
		assertEquals(20, running(BubbleBg.class));
		assertEquals(20, animViews(user));

		user.tap(R.id.ibNightMode);
		assertEquals(0, BgAnim.animObjsList.size());
		// Unlike the comets and stars, bubble views leave the container once night mode is back;
		// 400 ms gives them time to go.
		OptionsScreensUser.wait(400);
		assertEquals(0, animViews(user));
	}

	@Test
	public void anElementReportedRemovedLeavesTheListByItsNumber() {
		new PrefsSwitch(RuntimeEnvironment.getApplication()).setBoolean("ANIM_BUBBLE_ENABLED", true);
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibNightMode);
		BubbleBg second = (BubbleBg) BgAnim.animObjsList.get(1);
		// Removes by the element's nr, not its position. A new BgAnim is enough because the list
		// it changes is the static one.
		new BgAnim(user.clock()).elementWasRemoved(second.nr);
		assertEquals(19, BgAnim.animObjsList.size());
		assertFalse(BgAnim.animObjsList.contains(second));
		// The bubble is no longer in the list, so remove() is called on it directly.
		second.remove();
		user.tap(R.id.ibNightMode);
	}

	@Test
	public void aBubbleHeadsForAnotherEdgeEachLeg() throws Exception {
		new PrefsSwitch(RuntimeEnvironment.getApplication()).setBoolean("ANIM_BUBBLE_ENABLED", true);
		OptionsScreensUser user = OptionsScreensUser.startClock().tap(R.id.ibNightMode);
		BubbleBg bubble = (BubbleBg) BgAnim.animObjsList.get(0);
		// nextPnt is private, so it is read through reflection.
		Field target = BubbleBg.class.getDeclaredField("nextPnt");
		target.setAccessible(true);
		AnimPosHelper helper = new AnimPosHelper(user.clock());
		Consts.Edge last = Consts.Edge.NONE;
		for (int leg = 0; leg < 30; leg++) {
			// Runs one leg at once instead of waiting for the animation to finish.
			bubble.nextMove.run();
			// The edge is judged with the bubble's negative width as margin, so a target just
			// beyond the screen still maps to an edge.
			Consts.Edge edge = helper.getPointsEdge((Point) target.get(bubble), -Math.round(bubble.widthPx));
			// The first leg is compared against NONE, and every later leg against the edge of the
			// leg before it.
			assertNotEquals(last, edge);
			last = edge;
		}
		user.tap(R.id.ibNightMode);
	}
}
