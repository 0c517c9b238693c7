/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib), which no registry serves.
 * A small working menu: the behind view lies over the left part of the window, hidden until
 * showMenu (or a swipe from the left edge, see SlidingFragmentActivity) and hidden again by
 * showContent. Only the members that xWriter calls are here.
 */
package com.slidingmenu.lib;

import android.content.Context;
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
    private float fadeDegree;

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
        this.setPadding(0, 0, this.behindOffset, 0);
        this.setVisibility(View.VISIBLE);
        this.bringToFront();
    }

    public void showContent() {
        this.setVisibility(View.GONE);
    }

    public void toggle() {
        if(this.isMenuShowing()) {
            this.showContent();
        } else {
            this.showMenu();
        }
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

    public int getShadowWidth() {
        return this.shadowWidth;
    }

    public void setShadowDrawable(int resId) {
        this.shadowDrawable = this.getResources().getDrawable(resId);
    }

    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }
}
