/*
 * Reports list flings to the hosting xWriterActivity through setWaiting. The fragment reference is
 * kept only to reach that activity, and the cast requires the host to be an xWriterActivity.
 */
package com.solmetec.xwriter;

import android.widget.AbsListView;

/**
 * Tells the activity whether the list is flinging; every state other than fling clears the flag.
 */
class FileListScrollListener implements AbsListView.OnScrollListener {
    final FileListFragment fragment;

    FileListScrollListener(FileListFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    /**
     * Left empty because only changes of scroll state matter here, not positions.
     */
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
