package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;

class GridItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final DropboxFragment fragment;

    GridItemLongClickListener(DropboxFragment f)
    {
        fragment = f;
    }
    /*
     * Callback method to be invoked when an item in this view has been clicked
     * and held.
     * 
     * Implementers can call getItemAtPosition(position) if they need to access
     * the data associated with the selected item.
     * 
     * @param parent The AbsListView where the click happened
     * @param view The view within the AbsListView that was clicked
     * @param position The position of the view in the list
     * @param id The row id of the item that was clicked
     * @return true if the callback consumed the long click, false otherwise
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        // While unlinked the grid lists accounts, and a long press has nothing to act on.
        if ( ((xWriterApplication) fragment.getActivity().getApplication()).dropbox.isUnlinked() )
            return true;

        // The position is stored before the action mode starts, because its callbacks read
        // selectedPosition. Any edit state from an earlier selection is reset.
        fragment.selectedPosition = position;
        fragment.editItem = null;
        fragment.editing = false;
        
        fragment.actionMode = ((xWriterActivity) fragment.getActivity()).startActionMode(new ItemActionModeCallback(fragment, ((DropboxItem) fragment.items.get(position)).isFolder ));
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
