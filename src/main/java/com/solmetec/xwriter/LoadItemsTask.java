package com.solmetec.xwriter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Task used when loading a list of items from Dropbox.
 * 
 * When executed, will use the given remote path, and will display a
 * modal progress dialog to prevent user interacation. The list is loaded
 * asynchronously.
 * 
 */
public class LoadItemsTask extends AsyncTask
{
    final DropboxFragment fragment;

    /** The remote path whose items are loaded */
    String      path;

    /**
     * Create a new task for loading the list of items.
     * 
     * @param p remote path
     */
    LoadItemsTask(DropboxFragment fragment, String p)
    {
        super();
        this.fragment = fragment;
        path = p;
    }

    /**
     * Fetches the items in a separate thread.
     * 
     * @see #finishLoading(Void)
     */
    protected Void fetchItems(Integer... params)
    {
        DropboxAPI.Entry reference;

        try
        {
            // Requests at most 1000 entries for the path, with the children listed.
            reference = fragment.dropboxApi.metadata(path, 1000, null, true, null);

            // Collect the child entries that are not flagged
            final ArrayList<DropboxItem> tmpItems = new ArrayList<DropboxItem>();

            for ( DropboxAPI.Entry child: (List<DropboxAPI.Entry>) reference.contents )
            {
                if ( ! child.isDeleted )
                {
                    tmpItems.add( new DropboxItem( child.fileName(), child.modified, child.isDir, child.path ) );
                }
            }

            // Replace the items unless reloading is suppressed, on the UI thread where the
            // adapter reads them; this runs before finishLoading
            fragment.getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if ( ! fragment.reloadSuppressed )
                    {
                        fragment.items.clear();
                        fragment.items.addAll(tmpItems);
                    }
                }
            });
        }
        catch (DropboxException e)
        {
            e.printStackTrace();
            // A toast needs the UI thread; shown from here it would stop the task
            fragment.getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    ((xWriterActivity)fragment.getActivity()).showShortToast( R.string.load_error );
                }
            });
        }
        return null;
    }

    /**
     * Action to perform on the UI thread after fetching the items.
     */
    protected void finishLoading(Void nothing)
    {
        // Runs after both success and failure, so the dialog is always dismissed.
        if ( fragment.progressDialog != null )
        {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }

        // Sorts the items before updating the UI
        fragment.sortItems();

        fragment.refreshAdapter();
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute()
    {
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getResources().getString(R.string.dropbox),
                fragment.getResources().getString(R.string.loading));
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled()
    {
        // Do nothing
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground(Object... p)
    {
        // execute must be given an Integer array, as authenticateAndLoad does.
        return fetchItems((Integer[]) p);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        finishLoading((Void) result);
    }
}
