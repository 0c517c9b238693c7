/*
 * Reacts to pager scroll states. Settling to idle flushes the writers, and starting a drag hides
 * the suggestion popup and saves the current page. Selection and scroll-offset callbacks are
 * ignored.
 */
package com.solmetec.xwriter;

import android.support.v4.view.ViewPager;

class PageChangeListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final NoteActivity activity;

    PageChangeListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onPageSelected(int i)
    {
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
        boolean flag = true;
        if (i == ViewPager.SCROLL_STATE_IDLE)
        {
            activity.flushWriters();
        } else
        if (i == ViewPager.SCROLL_STATE_DRAGGING)
        {
            activity.dismissSuggestionPopup();
            activity.saveCurrentPage();
            i = activity.pages.size();
            // flag stays true only in edit mode 1 while the pager is on the last page. At this
            // point i holds the page count, not the scroll state.
            if (activity.editMode != 1 || activity.pager.getCurrentItem() != i - 1)
            {
                flag = false;
            }
            // Dragging past a non-empty last page appends a new empty page
            if (flag)
            {
                // A last page that is still empty gets no new page after it, so repeated drags
                // never stack blank pages.
                if (((String)activity.pages.get(i - 1)).length() > 0)
                {
                    activity.flushWriters();
                    activity.pagesChanged = false;
                    activity.pages.add(new String(""));
                    activity.pageAdapter.notifyDataSetChanged();
                    activity.markModified();
                    return;
                }
            }
        }
    }
}
