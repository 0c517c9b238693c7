/*
 * Fetches a folder's children from Box in the background and, on the UI thread, turns each folder
 * or file into a FileInfo row. The rows go into the fragment's items and the matching Box objects
 * into its objects, both filled in the same order. After that the fragment sorts, redraws, updates
 * its subtitle and notifies its activity.
 */
package com.solmetec.xwriter;

import android.os.AsyncTask;
import android.util.Log;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidCollection;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxandroidlibv2.dao.BoxAndroidFolder;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxSDKException;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.ObjectUtils.Null;

class LoadFolderTask extends AsyncTask {

	final BoxOperationController owner;
	private final BoxAndroidClient client;
	private final String folderId;
	/**
	 * Path stored in every row built from this folder's entries.
	 */
	private final String parentPath;

	LoadFolderTask(BoxOperationController owner, BoxAndroidClient client, String folderId, String parentPath) {
		this.owner = owner;
		this.client = client;
		this.folderId = folderId;
		this.parentPath = parentPath;
	}

    protected BoxAndroidCollection doWork(Null... nulls) {
		try {
			// Asks for at most 1000 entries from offset 0, so a larger folder shows only the first
			// 1000; the three fields requested are those onResult reads through getName, getSize
			// and dateModifiedAt.
			BoxFolderRequestObject requestObject = BoxFolderRequestObject.getFolderItemsRequestObject(1000, 0);
			requestObject.addField("size").addField("name").addField("modified_at");
            return client.getFoldersManager().getFolderItems(folderId, requestObject);
		} catch (BoxSDKException e) {
			Log.e("FragmentBox", "An error occurred when getting the folder's children.", e);
            return new BoxAndroidCollection();
		}
	}

	protected void onResult(BoxAndroidCollection collection) {
		super.onPostExecute(collection);
		owner.loadTask = null;

		if (owner.fragment != null)
			owner.fragment.loader = null;
		ArrayList files = new ArrayList();
		ArrayList objects = new ArrayList();
		for (Iterator iter = collection.getEntries().iterator(); iter.hasNext();) {
			BoxTypedObject object = (BoxTypedObject) iter.next();
			// Folders get size 0; entries that are neither folder nor file go into neither list,
			// so the two lists stay the same length.
			if (object instanceof BoxAndroidFolder) {
				BoxAndroidFolder folder = (BoxAndroidFolder) object;
				files.add(new FileInfo(folder.getId(), parentPath, folder.getName(), true, xWriterActivity.dateFormat.format(folder.dateModifiedAt()), 0.));
				objects.add(object);
			} else if (object instanceof BoxAndroidFile) {
				BoxAndroidFile file = (BoxAndroidFile) object;
				files.add(new FileInfo(file.getId(), parentPath, file.getName(), false, xWriterActivity.dateFormat.format(file.dateModifiedAt()), file.getSize()));
				objects.add(object);
			}
		}

		if (owner.fragment != null) {
			owner.fragment.items.clear();
			owner.fragment.items.addAll(files);
			owner.fragment.objects.clear();
			owner.fragment.objects.addAll(objects);

			// These checks skip the UI calls when the fragment is still attached to the controller
			// but no longer to an activity.
			if (owner.fragment.getActivity() != null) {
				owner.fragment.notifyActivity();
			}
			if (owner.fragment.actionMode != null) {
				owner.fragment.actionMode.finish();
			}

			if (owner.fragment.getActivity() != null) {
				owner.fragment.sortItems();
				owner.fragment.notifyDataChanged();
				owner.fragment.updateSubtitle();
				owner.fragment.notifyActivity();
			}
		}

		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
	}

    @Override
    protected Object doInBackground(Object... objects) {
        return doWork((Null[]) objects);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        owner.loadTask = null;
    }

    @Override
    protected void onPostExecute(Object result) {
    	onResult((BoxAndroidCollection) result);
    }
}
