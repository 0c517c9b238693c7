/*
 * Renames one Box file or folder on a background thread, then on the UI thread closes the dialog
 * and action mode, and reloads the fragment's list only if the rename worked.
 */
package com.solmetec.xwriter;

import android.os.AsyncTask;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxandroidlibv2.dao.BoxAndroidFolder;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;

import org.apache.commons.lang.ObjectUtils.Null;

class RenameItemTask extends AsyncTask {
	final BoxOperationController owner;
    private final BoxTypedObject item;
    private final String newName;
	private final BoxAndroidClient client;

	RenameItemTask(BoxOperationController owner, BoxTypedObject object, String newName, BoxAndroidClient client) {
		this.owner = owner;
        this.item = object;
        this.newName = newName;
        this.client = client;
	}

    protected Boolean doWork(Null... nulls) {
        try {
            // Anything that is not a file is treated as a folder; both branches send only the new
            // name and ask for just the name field back.
            if (item instanceof BoxAndroidFile) {
                BoxAndroidFile file = (BoxAndroidFile) item;
                BoxFileRequestObject requestObject = BoxFileRequestObject.updateFileRequestObject();
                requestObject.setName(newName);
                requestObject.addField("name");
                client.getFilesManager().updateFileInfo(file.getId(), requestObject);
            } else {
                BoxAndroidFolder folder = (BoxAndroidFolder) item;
                BoxFolderRequestObject requestObject = com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject.updateFolderInfoRequestObject();
                requestObject.setName(newName);
                requestObject.addField("name");
                client.getFoldersManager().updateFolderInfo(folder.getId(), requestObject);
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

	protected void onResult(Boolean result) {
		super.onPostExecute(result);

		owner.renameTask = null;
		if (owner.fragment != null) 
			owner.fragment.loader = null;

		// Dismissed whether or not a fragment is attached, so a dialog re-created by attach is
		// still closed.
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		if (owner.fragment != null) {
			if (owner.fragment.actionMode != null) {
				owner.fragment.actionMode.finish();
			}
			if (result) {
				owner.fragment.refreshList();
			}
		}
	}

    @Override
    protected Object doInBackground(Object... objects) {
        return doWork((Null[]) objects);
    }

    /**
     * After a cancel only the field is cleared and the list is not reloaded, so a rename the
     * server already applied appears only after the next load.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        owner.renameTask = null;
    }

    @Override
    protected void onPostExecute(Object result) {
    	onResult((Boolean) result);
    }
}
