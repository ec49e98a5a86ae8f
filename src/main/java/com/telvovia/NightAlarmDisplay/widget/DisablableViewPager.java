/*
 * A ViewPager whose swipe paging can be switched off. While disabled it neither intercepts nor
 * consumes touch events, so the pages themselves still receive them. Paging starts enabled.
 */
package com.telvovia.NightAlarmDisplay.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisablableViewPager extends ViewPager {

	private boolean isPagingEnabled = true;

	public DisablableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed.
        return this.isPagingEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.isPagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    public void setPagingEnabled(boolean b) {
        this.isPagingEnabled = b;
    }
	
}
