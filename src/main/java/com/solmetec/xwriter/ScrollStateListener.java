package com.solmetec.xwriter;

import android.widget.AbsListView;

// Tells the activity whether the list is flinging

class ScrollStateListener implements AbsListView.OnScrollListener
{
	final BoxFolderFragment fragment;

	ScrollStateListener(BoxFolderFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onScroll (AbsListView view, int firstVisibleItem,
	                      int visibleItemCount, int totalItemCount)
	{
	}

	public void onScrollStateChanged  (AbsListView view,
	                                   int scrollState)
	{
		// Only a fling turns waiting on. Touch scrolling and idle both turn it off, so the
		// flag always follows the latest state.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			((xWriterActivity)fragment.getActivity()).setWaiting(true);
		else
			((xWriterActivity)fragment.getActivity()).setWaiting(false);
	}
}
