package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selects an account or opens a folder when an item is clicked.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener
{
    final DropboxFragment fragment;

    GridItemClickListener(DropboxFragment f)
    {
        fragment = f;
    }

    /*
     * Callback method to be invoked when an item in this AdapterView has been
     * clicked.
     * 
     * @param parent The AbsListView where the click happened
     * @param view The view within the AbsListView that was clicked (this will
     *            be a view provided by the adapter)
     * @param position The position of the view in the list
     * @param id The row id of the item that was clicked
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // While unlinked the grid shows accounts, so position indexes accounts. This matches the
        // adapter's getCount.
        if ( ((xWriterApplication) fragment.getActivity().getApplication()).dropbox.isUnlinked()  )
        {
            // Select the account & load its items
            ((xWriterApplication) fragment.getActivity().getApplication()).dropbox.reset(((DropboxAccount) (fragment.accounts.get(position))).key, ((DropboxAccount) (fragment.accounts.get(position))).secret );
           
            fragment.authenticateAndLoad();
        }
        else
        {
            DropboxItem i = (DropboxItem) fragment.items.get(position);

            // Clicking a folder navigates into it and returns early, leaving any action mode open.
            // Only clicking a file reaches the finish below.
            if ( i.isFolder )
            {
                // Navigate if folder item
                ((xWriterApplication) fragment.getActivity().getApplication()).dropbox.push( i.path );
                fragment.authenticateAndLoad();
                return;
            }
        }

        // Finish the action mode & free up memory
        if ( fragment.actionMode != null )
            fragment.actionMode.finish();
    }
}
