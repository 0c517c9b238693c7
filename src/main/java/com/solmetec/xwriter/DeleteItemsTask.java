/*
 * Deletes a list of Box files and folders one at a time on a background thread, then on the UI
 * thread reports success, closes the dialog and action mode and reloads the fragment's list. The
 * controller copies the list from the selection before the task starts.
 */
package com.solmetec.xwriter;

import android.os.AsyncTask;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxandroidlibv2.dao.BoxAndroidFolder;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;

import java.util.ArrayList;

import org.apache.commons.lang.ObjectUtils.Null;

class DeleteItemsTask extends AsyncTask {
	final BoxOperationController owner;
	/**
	 * Number of entries to delete; the controller passes the size of boxObjects.
	 */
	private final int size;
	private final ArrayList boxObjects;
	private final BoxAndroidClient client;

	DeleteItemsTask(BoxOperationController owner, int size, ArrayList boxObjects, BoxAndroidClient client) {
		this.owner = owner;
		this.size = size;
		this.boxObjects = boxObjects;
		this.client = client;
	}

	protected Boolean doWork(Null... nulls) {
		int index = 0;
		// Cancellation is checked before each item, so a cancel stops between deletions and items
		// already deleted stay deleted.
		while (!isCancelled() && index < size) {
			try {
				BoxTypedObject object = (BoxTypedObject) boxObjects.get(index++);
				if (object instanceof BoxAndroidFolder) {
					BoxAndroidFolder folder = (BoxAndroidFolder) object;
                    BoxFolderRequestObject request = BoxFolderRequestObject.deleteFolderRequestObject(true);
                    client.getFoldersManager().deleteFolder(folder.getId(), request);
				} else {
					BoxAndroidFile file = (BoxAndroidFile) object;
                    BoxFileRequestObject request = BoxFileRequestObject.deleteFileRequestObject();
                    client.getFilesManager().deleteFile(file.getId(), request);
				}
			} catch (BoxRestException e) {
				e.printStackTrace();
                return false;
			} catch (BoxServerException e) {
				e.printStackTrace();
                return false;
			} catch (AuthFatalFailureException e) {
				e.printStackTrace();
                return false;
			}
		}
		return true;
	}

	protected void onResult(Boolean result) {
		super.onPostExecute(result);

		owner.deleteTask = null;
		if (owner.fragment  != null) {
			// The toast appears only on full success, but the list is reloaded either way so it
			// shows what was actually deleted.
			if(result) ((xWriterActivity) owner.fragment.getActivity()).showShortToast(R.string.m_deletion_successful);
			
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

	@Override
	protected void onCancelled() {
		super.onCancelled();
		owner.deleteTask = null;
	}

	@Override
	protected void onPostExecute(Object result) {
		onResult((Boolean) result);
	}
}
