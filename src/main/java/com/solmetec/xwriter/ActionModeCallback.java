/*
 * Drives the contextual action bar shown while list entries are selected in a FileListFragment.
 * onCreateActionMode adds items under the fixed ids set in the constructor, onPrepareActionMode
 * shows the rename item only for a single selection, and onActionItemClicked routes each id to a
 * fragment operation. It reads and writes the fragment's selectedItems, items, pendingItem and
 * actionMode fields directly, and onDestroyActionMode clears the selection and the actionMode
 * reference when the bar closes.
 */
package com.solmetec.xwriter;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

final class ActionModeCallback implements ActionMode.Callback {
	final FileListFragment fragment;
	
    final int deleteItemId;
    final int transferItemId;
    /**
     * When true, the transfer and share items are left out of the menu; it is set once from the
     * constructor argument.
     */
    boolean isDirectory;
    final int renameItemId;
    final int cutItemId;
    final int shareItemId;

	/**
	 * Ids 0 to 4 are fixed here, and onActionItemClicked matches menu clicks against these same
	 * fields.
	 */
	ActionModeCallback(FileListFragment fragmentRef,boolean selectedDirectory) {
	    this.deleteItemId = 0;
	    this.renameItemId = 1;
	    this.cutItemId = 2;
	    this.transferItemId = 3;
	    this.shareItemId=4;
        this.fragment = fragmentRef;
	    this.isDirectory = selectedDirectory;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
		if (itemId == deleteItemId) {
        	fragment.flushCache();
            fragment.confirmDeleteSelected();
        }else if (itemId == renameItemId) {
        	fragment.flushCache();
            fragment.showRenameDialog();
        }else if (itemId == cutItemId) {
        	// Only the first selected entry is checked: a true value puts that single entry into
        	// pendingItem, otherwise transferSelected(true) handles the selection.
        	boolean selectedDir = fragment.selectedItems.valueAt(0);
        	fragment.flushCache();
            if (selectedDir) {
            	int idx = fragment.selectedItems.keyAt(0);
            	fragment.pendingItem = new FileSizeInfo(fragment.items.get(idx));
                String str = new String("1 " + fragment.getResources().getString(R.string.itemsMarked));
                ((xWriterActivity) fragment.getActivity()).showShortText(str);
            } else {
            	fragment.transferSelected(true);
            }
            // Cut and transfer close the bar themselves; delete, rename and share do not finish
            // the mode here.
            fragment.updateActivity();
            mode.finish();
        }else if (itemId == transferItemId) {
        	fragment.transferSelected(false);
            fragment.updateActivity();
            mode.finish();
        }else if(itemId == shareItemId){
        	fragment.shareSelected();
        }
        return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Every item sits in the bar.
		menu.add(0, deleteItemId, 0, R.string.menuRescan).setIcon(R.drawable.iconRescan).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, renameItemId, 0, R.string.menuRename).setIcon(R.drawable.iconRename).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, cutItemId, 0, R.string.menuMark).setIcon(R.drawable.iconMark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        if(!isDirectory){
        	menu.add(0, transferItemId, 0, R.string.menuTransfer).setIcon(R.drawable.iconTransfer).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        	menu.add(0,shareItemId,0,R.string.menuShare).setIcon(R.drawable.iconShare).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        
        return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		fragment.actionMode = null;
		// Clearing the selection before refreshAdapter makes the redraw drop every row highlight,
		// since the adapter highlights rows by their key in selectedItems.
		fragment.selectedItems.clear();
		fragment.refreshAdapter();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		MenuItem menuItem = menu.findItem(renameItemId);
		
		if (!fragment.isSingleSelected()) {
			menuItem.setVisible(false);
		} else {
			menuItem.setVisible(true);
		}

		return false;
	}
}
