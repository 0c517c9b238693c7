/*
 * Creates one folder under a parent on a background thread, then on the UI thread clears the
 * controller's field, closes the dialog and action mode and reloads the fragment's list.
 */
package com.solmetec.xwriter;

import android.os.AsyncTask;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;

import org.apache.commons.lang.ObjectUtils.Null;

class CreateFolderTask extends AsyncTask {
	final BoxOperationController owner;
    private final String parentId;
    private final String folderName;
	private final BoxAndroidClient client;
    
	CreateFolderTask(BoxOperationController owner, String folderName, String parentId, BoxAndroidClient client) {
		this.owner = owner;
        this.parentId = parentId;
        this.folderName = folderName;
		this.client = client;
	}
	
    /**
     * Box errors are only printed, so the result is true and the list is reloaded whether or not
     * the folder was created.
     */
    protected Boolean doWork(Null... nulls) {
        try {
            BoxFolderRequestObject obj = BoxFolderRequestObject.createFolderRequestObject(folderName, parentId);
            client.getFoldersManager().createFolder(obj);
        } catch (BoxRestException e) {
            e.printStackTrace();
        } catch (BoxServerException e) {
            e.printStackTrace();
        } catch (AuthFatalFailureException e) {
            e.printStackTrace();
        }

        return true;
    }

	/**
	 * The dialog is dismissed here only while a fragment is attached; otherwise detach has already
	 * dismissed it.
	 */
	protected void onResult(Boolean result) {
		super.onPostExecute(result);

		owner.createFolderTask = null;
		if (owner.fragment != null) 
			owner.fragment.loader = null;

		if (owner.fragment != null) {
			owner.fragment.loader = null;
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
				owner.progressDialog = null;
			}
			if (owner.fragment.actionMode != null) {
				owner.fragment.actionMode.finish();
			}
			owner.fragment.refreshList();
		}
	}

    @Override
    protected Object doInBackground(Object... objects) {
        return doWork((Null[]) objects);
    }

    /**
     * Runs instead of onPostExecute after a cancel, so only the field is cleared; cancelTasks
     * handles the dialog.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        owner.createFolderTask = null;
    }

    @Override
    protected void onPostExecute(Object result) {
    	onResult((Boolean) result);
    }
}
