package com.solmetec.xwriter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileUploadRequestObject;
import com.box.restclientv2.exceptions.BoxSDKException;

import java.io.File;

import org.apache.commons.lang.ObjectUtils;

/**
 * Uploads the note file to Box off the UI thread behind a cancellable progress dialog. A true
 * result means the upload call returned without a Box SDK error or interruption.
 */
class BoxUploadTask extends AsyncTask<ObjectUtils.Null, Void, Boolean> {
	ProgressDialog progressDialog;
	File file;
	String fileName;
	String fileId;
	boolean finishAfterUpload;

	BoxUploadTask(File file, String fileName, String fileId, boolean finishAfterUpload) {
		this.file = file;
		this.fileName = fileName;
		this.fileId = fileId;
		this.finishAfterUpload = finishAfterUpload;
	}
	
    /**
     * Needs NoteActivity.instance to be non-null. Cancelling the dialog goes through
     * UploadCancelListener, which cancels this task.
     */
    private void showProgressDialog() {
        progressDialog = ProgressDialog.show(NoteActivity.instance, 
        		NoteActivity.instance.getResources().getString(R.string.uploadProgressTitle),
        		NoteActivity.instance.getResources().getString(R.string.uploadProgressMessage));
   		progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new UploadCancelListener(this));
	}
    
    /**
     * NoteActivity.isNewNote is read at run time. A new note is uploaded as a new file named
     * fileName, whose id then becomes fileId, and an existing one as a new version of fileId.
     * Failures are logged and returned as false, never thrown.
     */
    protected Boolean uploadFile2(ObjectUtils.Null... params) {
 		final BoxAndroidClient client = ((xWriterApplication)NoteActivity.instance.getApplication()).getBoxClient();
 		try {
 			BoxFileUploadRequestObject obj;

 			if (NoteActivity.isNewNote) {
 				obj = BoxFileUploadRequestObject.uploadFileRequestObject(fileName, file.getName(), file, client.getJSONParser());
 				fileId = client.getFilesManager().uploadFile(obj).getId();
 			}
 			else {
 				obj = BoxFileUploadRequestObject.uploadNewVersionRequestObject(file.getName(), file);
 				client.getFilesManager().uploadNewVersion(fileId, obj);
 			}
 		} catch (BoxSDKException e) {
 			Log.e("NoteActivity", "An error occurred when uploading a sample file.", e);
 			return false;
 		} catch (InterruptedException ie) {
 			Log.e("NoteActivity", "Interrupted.", ie);
 			return false;
 		}
 		return true;
    }
    
    protected void showProgress() {
    	showProgressDialog();
    }
    
    /**
     * Runs only after an uncancelled upload. A successful one clears isNewNote and keeps the file's
     * id in the editor's intent, so the next upload takes the new-version path.
     */
    protected void onUploadDone(Boolean done) {
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    	
    	if (NoteActivity.instance != null) {
    		NoteActivity.instance.fileSaveTask = null;
        	if (done) {
        		NoteActivity.isNewNote = false;
        		NoteActivity.instance.getIntent().putExtra("fileId", fileId);
        		NoteActivity.instance.showToast(R.string.uploadSucceeded);
        		
        		// Only a successful upload marks the note unmodified and may close the activity.
        		NoteActivity.instance.modified = false;
        		NoteActivity.instance.updateTitle();
        		
        		if (finishAfterUpload) {
        			NoteActivity.instance.finish();
        		}
        	}
        	else {
        		NoteActivity.instance.showToast(R.string.uploadFailed);
        	}
    	}
    }
    
    protected void dismissProgress() {
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }

	@Override
	protected Boolean doInBackground(ObjectUtils.Null... params) {
		return uploadFile2(params);
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after cancel, so the task handle and dialog
	 * are released here too. If the dialog itself was cancelled, UploadCancelListener has already
	 * nulled it.
	 */
	@Override
	protected void onCancelled() {
    	if (NoteActivity.instance != null) {
    		NoteActivity.instance.fileSaveTask = null;
    	}
    	
    	if (progressDialog != null) {
    		progressDialog.cancel();  
    	}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onUploadDone(result);
	}

	/**
	 * Runs on the UI thread before doInBackground, so the dialog exists before the upload begins.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog();
	}
}
