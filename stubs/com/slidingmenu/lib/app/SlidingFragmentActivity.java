/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (com.slidingmenu.lib.app), which
 * no registry serves: an ActionBarSherlock activity whose window holds a SlidingMenu over its
 * content. A swipe to the right that starts at the left edge opens the menu (touch mode
 * FULLSCREEN or MARGIN, none with TOUCHMODE_NONE); a tap beside the open menu closes it.
 */
package com.slidingmenu.lib.app;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {
    private SlidingMenu slidingMenu;
    private float swipeStartX = -1;

    public SlidingMenu getSlidingMenu() {
        if(this.slidingMenu == null) {
            this.slidingMenu = new SlidingMenu(this);
        }
        return this.slidingMenu;
    }

    public void setBehindContentView(int layoutResId) {
        this.setBehindContentView(LayoutInflater.from(this).inflate(layoutResId, null));
    }

    public void setBehindContentView(View view) {
        SlidingMenu menu = this.getSlidingMenu();
        menu.setMenu(view);
        // The library throws in onPostCreate if this was never called; here the menu just stays
        // absent.
        if(menu.getParent() == null) {
            this.addContentView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        SlidingMenu menu = this.slidingMenu;
        if(menu != null && menu.getMenu() != null) {
            float edge = 20 * this.getResources().getDisplayMetrics().density;
            if(menu.isMenuShowing()) {
                if(ev.getAction() == MotionEvent.ACTION_DOWN
                        && ev.getX() > menu.getWidth() - menu.getBehindOffset()) {
                    menu.showContent();
                    return true;
                }
            } else if(menu.getTouchModeAbove() != SlidingMenu.TOUCHMODE_NONE) {
                if(ev.getAction() == MotionEvent.ACTION_DOWN) {
                    this.swipeStartX = ev.getX() <= edge ? ev.getX() : -1;
                } else if(ev.getAction() == MotionEvent.ACTION_MOVE && this.swipeStartX >= 0
                        && ev.getX() - this.swipeStartX > 2 * edge) {
                    this.swipeStartX = -1;
                    // The library's menu follows the finger; this opens it at once after a move of
                    // over 2*edge (80 px at density 2).
                    menu.showMenu();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
