package com.telvovia.NightAlarmDisplay.app.geom;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A rectangle given by its left edge x, its BOTTOM edge y, its width and its height, so it spans
 * x..x+width across and y-height..y down the screen.
 */
public class RectGeom
{
	public float x = 0;
	public float y = 0;
	public float width = 0;
	public float height = 0;

	public RectGeom()
	{
	}

	public RectGeom(RectGeom rect)
	{
		x = rect.x;
		y = rect.y;
		width = rect.width;
		height = rect.height;
	}

	public Rect getRect()
	{
		return new Rect((int) x, (int) (y - height), (int) (x + width), (int) y);
	}

	public boolean isInside(PointF pnt)
	{
		return pnt.x >= x && pnt.x <= x + width
				&& pnt.y >= y - height && pnt.y <= y;
	}
}
