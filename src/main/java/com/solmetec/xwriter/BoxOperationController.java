/*
 * Runs Box folder operations for a BoxFolderFragment, one AsyncTask field per kind of operation,
 * with a cancelable progress dialog while they run. Each public operation shows the dialog, reads
 * the client from the attached fragment, starts a task and stores it in its field. The task
 * reaches back into this controller, clears that field and dismisses the dialog when it ends.
 * detach and attach let the controller outlive a fragment: results that arrive while detached skip
 * the UI work.
 */
package com.solmetec.xwriter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxjavalibv2.dao.BoxTypedObject;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.ObjectUtils.Null;

class BoxOperationController {
	AsyncTask loadTask = null;
	AsyncTask renameTask = null;
	AsyncTask downloadTask = null;
	AsyncTask uploadTask = null;
	AsyncTask deleteTask = null;
	AsyncTask createFolderTask = null;
	ProgressDialog progressDialog;
	
	/**
	 * Last message shown in the dialog, kept so attach can show the same text again.
	 */
	private int messageResId = R.string.l_box_process_load_folder;
	protected BoxFolderFragment fragment;

	/**
	 * When the fragment has no client yet, the value from accountStore.getPath() is passed to the
	 * application's authenticateWithToken before any operation can run.
	 */
	public BoxOperationController(BoxFolderFragment fragment) {
		if (fragment.getClient() == null){
			String access_token = ((xWriterApplication) fragment.getActivity().getApplication()).accountStore.getPath();
			((xWriterApplication) fragment.getActivity().getApplication()).authenticateWithToken(access_token);
		}
		this.fragment = fragment;
	}
	
	/**
	 * resId is stored before the dialog is built so a later attach repeats it; canceling the
	 * dialog runs ProgressCancelListener, which cancels every task.
	 */
	private void showProgress(int resId) {
		messageResId = resId;
		
		String title = fragment.getActivity().getResources().getString(R.string.m_box_process_title);
		String message = fragment.getActivity().getResources().getString(resId);
		progressDialog = ProgressDialog.show(fragment.getActivity(), title, message);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
	}
	
	// Inserts "(n)" before the extension until the name no longer matches any of uploadedNames (case-insensitive).
	String uniqueFileName(String fileName, ArrayList uploadedNames) {
		boolean exists;
		int version;
		String suffix;
		String baseName;
		
		// The extension starts at the last dot, so "x.tar.gz" keeps ".gz". For example, "a.txt"
		// with "a.txt" and "A(1).txt" already uploaded tries "a.txt", then "a(1).txt", which
		// matches case-insensitively, and returns "a(2).txt". An empty list returns the name
		// unchanged.
		int dotIndex = fileName.lastIndexOf(".");
		if (dotIndex >= 0) {
			suffix = fileName.substring(dotIndex, fileName.length());
			baseName = fileName.substring(0, fileName.length() - suffix.length());
		} else {
			suffix = null;
			baseName = fileName;
		}

		version = 0;
		String name;
		do {
			if (version == 0) {
				name = baseName;
			} else {
				name = baseName + "(" + Integer.toString(version) + ")";
			}
			if (suffix != null)
				name += suffix;
			
			exists = false;
			Iterator iter = uploadedNames.iterator();
			while (iter.hasNext()) {
				String string = (String) iter.next();
				if (string.equalsIgnoreCase(name)) {
					exists = true;
					break;
				}
			}
			
			++version;
		} while (exists);

		return name;
	}

	/**
	 * The tasks keep running; their result handlers check for a null fragment and skip the UI
	 * work.
	 */
	protected void detach() {
		fragment = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Like every operation here, this needs an attached fragment because the client is read from
	 * it; an empty Null array is passed since the tasks take no execute parameters.
	 */
	public void downloadFile(BoxAndroidFile entry, String localPath) {
		showProgress(R.string.p_box_process_load_file);
		
		BoxAndroidClient client = fragment.getClient(); 
		downloadTask = new DownloadFileTask(this, localPath, client, entry).execute(new Null[0]);
	}

	public void renameItem(BoxTypedObject boxObject, String newName) {
		showProgress(R.string.t_box_process_rename);
		
		BoxAndroidClient client = fragment.getClient();
		renameTask = new RenameItemTask(this, boxObject, newName, client).execute(new Null[0]);
	}

	/**
	 * A fresh dialog is shown because detach dismissed the old one.
	 */
	protected void attach(BoxFolderFragment fragment) {
		this.fragment = fragment;
		showProgress(messageResId);
	}

	public void createFolder(String name, String parentFolderId) {
		showProgress(R.string.d_box_process_create_folder);
		
		BoxAndroidClient client = fragment.getClient();
		createFolderTask = new CreateFolderTask(this, name, parentFolderId, client).execute(new Null[0]);
	}

	public void uploadItems(String destFolderId, String relativePath, Clipboard uploadedEntries) {
		showProgress(R.string.c_box_process_upload);
		
		// A new list per upload, so names are made unique only against files this same task
		// uploads.
		ArrayList uploadedNames = new ArrayList();		
		BoxAndroidClient client = fragment.getClient();
		uploadTask = new UploadTask(this, uploadedEntries, uploadedNames, destFolderId, client).execute(new Null[0]);
	}

	/**
	 * allAtOnce is passed to AsyncTask.cancel as mayInterruptIfRunning; a canceled task gets
	 * onCancelled instead of onPostExecute, so its result handler never runs.
	 */
	protected void cancelTasks(boolean allAtOnce) {
		if (loadTask != null) {
			loadTask.cancel(allAtOnce);
			loadTask = null;
		}
		if (renameTask != null) {
			renameTask.cancel(allAtOnce);
			renameTask = null;
		}
		if (downloadTask != null) {
			downloadTask.cancel(allAtOnce);
			downloadTask = null;
		}
		if (uploadTask != null) {
			uploadTask.cancel(allAtOnce);
			uploadTask = null;
		}
		if (deleteTask != null) {
			deleteTask.cancel(allAtOnce);
			deleteTask = null;
		}
		if (createFolderTask != null) {
			createFolderTask.cancel(allAtOnce);
			createFolderTask = null;
		}
		// ProgressCancelListener nulls this field before calling here, so a cancel from the dialog
		// doesn't cancel the same dialog a second time.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		
		if (fragment != null) {
			fragment.loader = null;
		}
	}

	public void loadFolder(String folderId, String folderPath) {
		showProgress(R.string.l_box_process_load_folder);
		
		BoxAndroidClient client = fragment.getClient();
		loadTask = new LoadFolderTask(this, client, folderId, folderPath).execute(new Null[0]);
	}

	/**
	 * Answers for the first non-null task in field order, load first and create-folder last, or
	 * true when none is stored.
	 */
	protected boolean allTasksFinished() {
		if (loadTask != null)
			return loadTask.getStatus().equals(AsyncTask.Status.FINISHED);
		if (renameTask != null)
			return renameTask.getStatus().equals(AsyncTask.Status.FINISHED);
		if (downloadTask != null)
			return downloadTask.getStatus().equals(AsyncTask.Status.FINISHED);
		if (uploadTask != null)
			return uploadTask.getStatus().equals(AsyncTask.Status.FINISHED);
		if (deleteTask != null)
			return deleteTask.getStatus().equals(AsyncTask.Status.FINISHED);
		if (createFolderTask != null)
			return createFolderTask.getStatus().equals(AsyncTask.Status.FINISHED);
		return true;
	}

	public void deleteItems() {
		showProgress(R.string.n_box_process_delete);
		
		BoxAndroidClient client = fragment.getClient();
		// selection keys are positions in fragment.objects; the objects are copied on the UI
		// thread so the task never reads fragment state, and size equals the number copied.
		int size = fragment.selection.size();
		ArrayList entries = new ArrayList();
		for (int index = 0; index < size; ++index) {
			int position = fragment.selection.keyAt(index);
			BoxTypedObject object = (BoxTypedObject) fragment.objects.get(position);
			entries.add(object);
		}
		deleteTask = new DeleteItemsTask(this, size, entries, client).execute(new Null[0]);
	}	
}
