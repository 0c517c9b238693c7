/*
 * Turns the activity's waiting indicator on while the list is flinging and off for any other
 * scroll state.
 */
package com.solmetec.xwriter;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final NoteListFragment fragment;

    ListScrollListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Idle and touch scrolling both land in the else branch, so the indicator clears as soon
        // as a fling ends.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            ((xWriterActivity) this.fragment.getActivity()).setWaiting(true);
        } else {
            ((xWriterActivity) this.fragment.getActivity()).setWaiting(false);
        }
    }
}
