/*
 * Downloads one Dropbox file on a background thread through the fragment's dropboxApi and writes
 * it into a local folder. A progress dialog is stored on the fragment in onPreExecute and
 * dismissed in finishFetching. The raw AsyncTask callbacks only cast and forward to fetchFile and
 * finishFetching. After a failure the partial local file is deleted and a toast is shown;
 * otherwise the open flag decides between openNote and a message with the saved path.
 */
package com.solmetec.xwriter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Task used when fetching a Dropbox file into a local folder, under its own name. Open fetches
 * it into the temp folder and then opens it; Download fetches it into the Documents folder.
 * 
 */
public class FetchFileTask extends AsyncTask
{
    final DropboxFragment fragment;

    /** The remote path of the file */
    String      path;

    /** The local folder and the local file the file is written to */
    String      folder;
    String      localPath;

    /** <code>true</code> to open the file once fetched */
    boolean     open;

    FetchFileTask(DropboxFragment f, String p, String dir, boolean o)
    {
        fragment = f;
        path = p;
        folder = dir;
        // Only the last path segment is kept: p "/Notes/a.txt" with dir "/sdcard/tmp" gives
        // "/sdcard/tmp/a.txt"; a p without '/' makes lastIndexOf return -1, so the whole string is
        // used.
        localPath = dir + File.separator + p.substring(p.lastIndexOf('/') + 1);
        open = o;
    }

    /**
     * Fetches the file in a separate thread; a failed fetch leaves no local file.
     */
    protected Boolean fetchFile(Integer... params)
    {
        boolean result = false;

        try
        {
            // The folder is created before the stream is opened, because FileOutputStream cannot
            // create a missing parent folder.
            FileUtils.makeDirectories(folder);
            FileOutputStream os = new FileOutputStream(localPath);
            try
            {
                fragment.dropboxApi.getFile(path, null, os, null);
                result = true;
            }
            finally
            {
                // Closed in finally so the stream is released whether getFile returns or throws.
                os.close();
            }
        }
        catch (DropboxException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if ( !result )
            new File(localPath).delete();
        return result;
    }

    /**
     * Action to perform on the UI thread after fetching the file.
     */
    protected void finishFetching(Boolean result)
    {
        // Set back to null so a later check does not find a dialog that has already been
        // dismissed.
        if ( fragment.progressDialog != null )
        {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }

        if ( !result )
            ((xWriterActivity) fragment.getActivity()).showShortToast(R.string.fileOpenFailed);
        else if ( open )
            fragment.openNote(localPath);
        else
            ((xWriterActivity) fragment.getActivity()).showShortText(fragment.getResources().getString(R.string.file_saved) + localPath);
    }

    @Override
    protected void onPreExecute()
    {
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getResources().getString(R.string.dropbox),
                fragment.getResources().getString(R.string.loading));
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return fetchFile((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        finishFetching((Boolean) result);
    }
}
