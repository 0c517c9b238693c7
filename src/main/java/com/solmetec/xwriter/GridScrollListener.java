package com.solmetec.xwriter;

import android.widget.AbsListView;

/**
 * Reports to the hosting activity whether the grid is flinging.
 */
class GridScrollListener implements AbsListView.OnScrollListener
{
    final DropboxFragment fragment;

    GridScrollListener(DropboxFragment f)
    {
        fragment = f;
    }

    /*
     * Callback method to be invoked when the list view or grid view has been
     * scrolled.
     * 
     * @param view The view whose scroll state is being reported
     * @param firstVisibleItem the index of the first visible cell (ignore if
     *            visibleItemCount == 0)
     * @param visibleItemCount the number of visible cells
     * @param totalItemCount the number of items in the list adaptor
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        // Do nothing
    }

    /*
     * Callback method to be invoked when the scroll state of the list view or
     * grid view changes. Tells the activity whether the view is flinging.
     * 
     * @param view The view whose scroll state is being reported
     * @param scrollState the current scroll state.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Only SCROLL_STATE_FLING sets the flag. Idle and touch scrolling both clear it. The host
        // activity must be an xWriterActivity.
        if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING )
            ((xWriterActivity) fragment.getActivity()).setWaiting(true);
        else
            ((xWriterActivity) fragment.getActivity()).setWaiting(false);
    }
}
