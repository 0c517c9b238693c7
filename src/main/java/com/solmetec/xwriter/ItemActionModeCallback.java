package com.solmetec.xwriter;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

final class ItemActionModeCallback implements ActionMode.Callback
{
    final DropboxFragment fragment;

    /**
     * These values are used as menu item ids and must stay distinct; onActionItemClicked matches
     * on them.
     */
    final int              openItemId       = 0;
    final int              downloadItemId   = 1;
    final int              editItemId       = 2;
    final int              cancelEditItemId = 3;
    final int              infoItemId       = 4;
    boolean                folder           = false;

    ItemActionModeCallback(DropboxFragment f, boolean fo)
    {
        fragment = f;
        folder = fo;
    }

    /*
     * Called to report a user click on an action button.
     * 
     * @param mode The current ActionMode
     * 
     * @param item The item that was clicked
     * 
     * @return true if this callback handled the event, false if the standard
     * MenuItem invocation should continue.
     */
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        final int aid = item.getItemId();

        // Alert the owner
        if (aid == openItemId)
        {
            // Open and download run only when a position is selected (-1 means none). Both end the
            // action mode.
            if ( fragment.selectedPosition >= 0 ) fragment.openItem(fragment.selectedPosition);
            mode.finish();
        }
        else if (aid == downloadItemId)
        {
            if ( fragment.selectedPosition >= 0 ) fragment.downloadItem(fragment.selectedPosition);
            mode.finish();
        }
        else if (aid == editItemId)
        {
            fragment.editing = true;
            // Edit and cancel-edit index items without a check, so they need a valid
            // selectedPosition. Each stores a new DropboxItem built from the selected entry.
            // invalidate() reruns onPrepareActionMode.
            fragment.editItem = new DropboxItem((DropboxItem) fragment.items.get(fragment.selectedPosition));
            mode.invalidate();
        }
        else if (aid == cancelEditItemId)
        {
            fragment.editing = false;
            fragment.editItem = new DropboxItem((DropboxItem) fragment.items.get(fragment.selectedPosition));
            mode.invalidate();
        }
        else if (aid == infoItemId)
        {
            if ( fragment.editItem != null )
            {
            }
            mode.finish();
        }

        // Returns true for every id, including ids not listed above.
        return true;
    }

    /*
     * Called when action mode is first created. The menu supplied will be used
     * to generate action buttons for the action mode.
     * 
     * @param mode ActionMode being created
     * 
     * @param menu Menu used to populate action buttons
     * 
     * @return true if the action mode should be created, false if entering this
     * mode should be aborted.
     */
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        MenuItem item;

        item = menu.add(0, openItemId, 0, R.string.open);
        item.setIcon(R.drawable.ic_open).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);

        item = menu.add(0, downloadItemId, 0, R.string.download);
        item.setIcon(R.drawable.ic_download).setShowAsAction(
               MenuItem.SHOW_AS_ACTION_ALWAYS);

        item = menu.add(0, editItemId, 0, R.string.edit);
        item.setIcon(R.drawable.ic_edit).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);

        item = menu.add(0, cancelEditItemId, 0, R.string.cancel_edit);
        item.setIcon(R.drawable.ic_cancel_edit).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);

        item = menu.add(0, infoItemId, 0, R.string.info);
        item.setIcon(R.drawable.ic_info).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Only the info item, the last one added, starts hidden. onPrepareActionMode shows it once
        // an edit item exists.
        item.setVisible(false);

        return true;
    }

    /*
     * Called when an action mode is about to be exited and destroyed.
     * 
     * @param mode The current ActionMode being destroyed
     */
    public void onDestroyActionMode(ActionMode mode)
    {
        // Clearing the reference stops a later finish() from being called on a mode that has
        // already ended.
        fragment.actionMode = null;
    }

    /*
     * Called to refresh an action mode's action menu when the mode is dispatching
     * the Menu.onPrepareOptionsMenu method.
     * 
     * @param mode The current ActionMode
     * @param menu Menu used to populate action buttons
     * 
     * @return true if the menu or any action items were changed, false otherwise.
     */
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // The info item is only ever shown here, never hidden again, for the life of this mode.
        if ( fragment.editItem != null )
        {
            MenuItem info = menu.findItem(ItemActionModeCallback.this.infoItemId);
            info.setVisible(true);
        }

        return false;
    }
}
