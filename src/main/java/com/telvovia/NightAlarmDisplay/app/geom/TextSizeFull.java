/*
 * Holds a chosen text size together with the bounds of the text measured at that size.
 */
package com.telvovia.NightAlarmDisplay.app.geom;

import android.graphics.Rect;

public class TextSizeFull
{
	public float txtSize = 0;// размер шрифта
	public Rect rect = new Rect();// границы выводимого текста
	
	public TextSizeFull(float txtSize_, Rect rect_)
	{		
		txtSize = txtSize_;
		rect = rect_;
	}
}
