/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib), which no registry serves.
 * A small working menu: the behind view lies over the left part of the window, hidden until
 * showMenu (or a swipe from the left edge, see SlidingFragmentActivity) and hidden again by
 * showContent; while shown, the shadow drawable lies along its right edge. Only the members that
 * xWriter and SlidingFragmentActivity call are here.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private View menu;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private Drawable shadowDrawable;

    public SlidingMenu(Context context) {
        super(context);
        this.setVisibility(View.GONE);
    }

    public void setMenu(View view) {
        this.removeAllViews();
        this.menu = view;
        this.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return this.menu;
    }

    public void showMenu() {
        // The library slides the menu in; this shows it at once.
        this.setPadding(0, 0, this.behindOffset, 0);
        this.setVisibility(View.VISIBLE);
        this.bringToFront();
    }

    public void showContent() {
        this.setVisibility(View.GONE);
    }

    public boolean isMenuShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    public void setBehindOffset(int offset) {
        this.behindOffset = offset;
    }

    public int getBehindOffset() {
        return this.behindOffset;
    }

    public void setTouchModeAbove(int mode) {
        // The library throws IllegalStateException for a mode other than the three constants; this
        // stores any value.
        this.touchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return this.touchModeAbove;
    }

    public void setShadowWidth(int width) {
        this.shadowWidth = width;
    }

    public void setShadowWidthRes(int resId) {
        this.setShadowWidth(this.getResources().getDimensionPixelSize(resId));
    }

    public void setShadowDrawable(int resId) {
        this.shadowDrawable = this.getResources().getDrawable(resId);
    }

    /**
     * The library fades the menu while it slides in; this menu is either shown in full or hidden,
     * so there is nothing to fade.
     */
    public void setFadeDegree(float degree) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(this.shadowDrawable != null && this.shadowWidth > 0) {
            int edge = this.getWidth() - this.behindOffset;
            this.shadowDrawable.setBounds(edge - this.shadowWidth, 0, edge, this.getHeight());
            this.shadowDrawable.draw(canvas);
        }
    }
}
