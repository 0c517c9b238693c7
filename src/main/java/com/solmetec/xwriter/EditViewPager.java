/*
 * Wraps ViewPager so swiping between pages can be switched off. While pagingEnabled is false,
 * neither interception nor touch handling reaches the pager. Paging starts enabled.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EditViewPager extends ViewPager {
	private boolean pagingEnabled;
	
	public EditViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		pagingEnabled = true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (pagingEnabled) {
			return super.onInterceptTouchEvent(ev);
		} 
		// Returning false leaves the gesture to child views.
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pagingEnabled) {
			return super.onTouchEvent(ev);
		} 
		return false;
	}
	
	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

}
