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
        // 2 is SCROLL_STATE_FLING
        if (scrollState == 2) {
            ((xWriterActivity) this.fragment.getActivity()).setWaiting(true);
        } else {
            ((xWriterActivity) this.fragment.getActivity()).setWaiting(false);
        }
    }
}
