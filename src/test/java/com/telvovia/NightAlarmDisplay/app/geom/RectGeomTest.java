/*
 * Plain JUnit checks of RectGeom, built field by field through rect(). They cover how getRect
 * turns the float bottom edge into whole pixels and where isInside draws its borders.
 */
package com.telvovia.NightAlarmDisplay.app.geom;

import android.graphics.PointF;
import android.graphics.Rect;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** y is the rectangle's bottom edge: it spans y-height..y down the screen. */
public class RectGeomTest {

	static RectGeom rect(float x, float y, float width, float height) {
		RectGeom r = new RectGeom();
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
		return r;
	}

	@Test
	public void rectReachesUpFromTheBottomEdge() {
		// Left 10, top 50 − 20 = 30, right 10 + 30 = 40, bottom 50.
		assertEquals(new Rect(10, 30, 40, 50), rect(10, 50, 30, 20).getRect());
		// 10.9 and 50.9 give the same rectangle, so the fractions are cut off, not rounded.
		assertEquals(new Rect(10, 30, 40, 50), rect(10.9f, 50.9f, 30, 20).getRect());
	}

	@Test
	public void insideCountsTheEdgesAndNothingBelowTheBottom() {
		RectGeom r = rect(10, 50, 30, 20);
		assertTrue(r.isInside(new PointF(10, 30)));
		assertTrue(r.isInside(new PointF(40, 50)));
		assertFalse(r.isInside(new PointF(25, 29)));
		assertFalse(r.isInside(new PointF(25, 51)));
		assertFalse(r.isInside(new PointF(9, 40)));
		assertFalse(r.isInside(new PointF(41, 40)));
	}
}
