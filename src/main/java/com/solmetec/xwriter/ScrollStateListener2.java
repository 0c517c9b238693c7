package com.solmetec.xwriter;

import android.widget.AbsListView;

/**
 * Tells the activity whether the list is flinging; every state other than fling clears the flag.
 */
class ScrollStateListener2 implements AbsListView.OnScrollListener {
    final FileListFragment fragment;

    ScrollStateListener2(FileListFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onScroll(AbsListView view, int position, int count, int total) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == SCROLL_STATE_FLING) {
            ((xWriterActivity) this.fragment.getActivity()).setWaiting(true);
        } else {
            ((xWriterActivity) this.fragment.getActivity()).setWaiting(false);
        }
    }
}
