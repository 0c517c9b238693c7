package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;

// Long-click listener to enter the action mode and make selections
// or de-select an account
class ItemLongClickListener implements AdapterView.OnItemLongClickListener 
{
	final BoxFolderFragment fragment;

	ItemLongClickListener(BoxFolderFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * Always returns true so the long press is consumed and no click follows.
	 */
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
	                               int position, long id)
	{
		// If an account is selected, then prompt for whether to
		// de-select it.
		if ( ((xWriterApplication)fragment.getActivity().getApplication())
		     .accountStore.isRoot() ) {
			fragment.confirmRemove(position);
		}
		else if (
			// Otherwise only enter the action mode if the activity
			// is not busy and no action mode is already active.
			                         !((xWriterActivity)fragment.getActivity())
			                         .loading &&
			                         fragment.actionMode == null)
		{
			// Add the first item selected together with its
			// folder flag.
			boolean isFolder = fragment.items.get(position).isFolder;
			// Any earlier selection is discarded, so the new mode starts with this item only.
			fragment.selection.clear();
			// The folder flag is stored with the position. It also hides the transfer actions when
			// the first item is a folder.
			fragment.selection.put(position, isFolder);
			fragment.actionMode =
				((xWriterActivity) fragment.getActivity()).startActionMode(
					new SelectionActionCallback(fragment, isFolder));
			fragment.notifyDataChanged();
		}
		return true;
	}
}
