package com.solmetec.xwriter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

/**
 * Task used when creating a new Dropbox account.
 * 
 * When created, will require a key and secret pair for the account. Creates an
 * entry in the list of accounts.
 * 
 */
public class AddAccountTask extends AsyncTask
{
    /**
     * Runs fetchAccount in the background. finishAccount then runs on the UI thread.
     */
    final DropboxFragment fragment;

    /** Authentication data for the account to be created */
    String      key;

    /** Authentication data for the account to be created */
    String      secret;

    /**
     * Create a new task with a key and secret pair.
     * 
     * @param k authetication key
     * @param s authentication secret
     */
    AddAccountTask(DropboxFragment f, String k, String s)
    {
        fragment = f;
        key = k;
        secret = s;
    }

    /**
     * Performs action to fetch the account in a separate thread.
     * 
     * @see #finishAccount(Void)
     */
    protected Void fetchAccount(Integer... mp)
    {
        try
        {
            // If this throws, no account is added and nothing is saved, but the dialog is still
            // dismissed afterwards.
            DropboxAPI.Account acnt = fragment.dropboxApi.accountInfo();

            // Add account to list
            fragment.accounts.add(new DropboxAccount(fragment, key, secret, acnt.displayName));

            // Save list of accounts to preferences as a backup
            fragment.saveAccounts();
        }
        catch (DropboxException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Action to perform on the UI thread after fetching the account.
     */
    protected void finishAccount(Void nothing)
    {
        // The dialog field is cleared after dismissal, so another task can show a new one and
        // onPause cannot cancel a dismissed one.
        if ( fragment.progressDialog != null )
        {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }

        fragment.refreshAdapter();
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // execute must be given an Integer array, as the fragment does; any other array type fails
        // this cast.
        return fetchAccount( (Integer[]) params );
    }
    
    @Override
    protected void onPostExecute(Object result) {
        finishAccount( (Void) result );
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute()
    {
        // The dialog is stored on the fragment, which lets onPause cancel it and finishAccount
        // dismiss it.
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
}
