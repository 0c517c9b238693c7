/*
 * Drives the contextual action bar for the fragment's item selection. onCreateActionMode adds
 * delete and rename buttons, plus move and copy unless hideTransfers is set. onPrepareActionMode
 * shows rename only for a single selection. onActionItemClicked dispatches by item id to fragment
 * operations. onDestroyActionMode resets the fragment's shared actionMode field and selection and
 * refreshes the list.
 */
package com.solmetec.xwriter;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

final class SelectionActionCallback implements ActionMode.Callback
{
	final BoxFolderFragment fragment;
	/**
	 * Ids 0 to 3 must stay distinct, because both onActionItemClicked and onPrepareActionMode find
	 * buttons by them.
	 */
	final int deleteItemId;
	final int renameItemId;
	final int moveItemId;
	final int copyItemId;
	/**
	 * True leaves out move and copy; it is read only when the menu is built.
	 */
	boolean hideTransfers;

	SelectionActionCallback(BoxFolderFragment fragment,
	                        boolean hideTransfers)
	{
		this.fragment = fragment;
		deleteItemId = 0;
		renameItemId = 1;
		moveItemId = 2;
		copyItemId = 3;
		this.hideTransfers = hideTransfers;
	}
	
	public boolean onActionItemClicked(ActionMode mode, MenuItem
	                                                    item)
	{
		int id = item.getItemId();
		if (id == deleteItemId) {
			// The delete confirmation reads the selection when it is confirmed, and clears it
			// then (ConfirmClickListener).
			fragment.confirmDelete();
		}
		else if (id == renameItemId) {
			// The rename dialog takes its item from the selection before it is cleared.
			fragment.showRenameDialog();
			fragment.clearSelection();
		}
		else if (id == moveItemId) {
			fragment.transferSelected(true);
			fragment.notifyActivity();
			// Finishing runs onDestroyActionMode, which clears the selection, so this must come
			// after the transfer call.
			mode.finish();
		}
		else if (id == copyItemId) {
			fragment.transferSelected(false);
			fragment.notifyActivity();
			mode.finish();
		}
		return true;
	}

	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		MenuItem item = menu.add(0, deleteItemId, 0, R.string.menuDelete);
		item.setIcon(R.drawable.deleteIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item = menu.add(0, renameItemId, 0, R.string.menuRename);
		item.setIcon(R.drawable.renameIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (!hideTransfers) {
			item = menu.add(0, moveItemId, 0, R.string.menuTransfer);
			item.setIcon(R.drawable.transferIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item = menu.add(0, copyItemId, 0, R.string.menuTransferAlt);
			item.setIcon(R.drawable.transferAltIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	public void onDestroyActionMode(ActionMode mode)
	{
		// A null actionMode makes item clicks browse folders again instead of editing the
		// selection.
		fragment.actionMode = null;
		fragment.selection.clear();
		fragment.notifyDataChanged();
	}

	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		// Show the second item only when exactly one item is
		// selected.
		MenuItem renameItem = menu.findItem(renameItemId);
		if (!fragment.isSingleSelected())
			renameItem.setVisible(false);
		else
			renameItem.setVisible(true);
		return false;
	}
}
