/*
 * Downloads one Box file to a local path on a background thread, then on the UI thread opens PDFs
 * with FileUtils.openPdf and text files as a note in the fragment; other types are not opened.
 */
package com.solmetec.xwriter;

import android.os.AsyncTask;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;

import java.io.File;

import org.apache.commons.lang.ObjectUtils.Null;

class DownloadFileTask extends AsyncTask {
	final BoxOperationController owner;

    private final String localPath;
    private final BoxAndroidClient client;
    private final BoxAndroidFile file;

	DownloadFileTask(BoxOperationController owner, String localPath, BoxAndroidClient client, BoxAndroidFile file) {
		this.owner = owner;
        this.localPath = localPath;
        this.client = client;
        this.file = file;
	}

    protected Boolean doWork(Null... nulls) {
        try {
            // This local File shadows the file field, which holds the Box file whose id is
            // downloaded.
            File file = new File(localPath);
            client.getFilesManager().downloadFile(this.file.getId(), file, null, null);
        } catch (Exception ignored) {
            return false;
        }

        return true;
    }

	protected void onResult(Boolean result) {
		super.onPostExecute(result);

		owner.downloadTask = null;
		if (owner.fragment != null) 
			owner.fragment.loader = null;

		// Opening needs both an attached fragment and a successful download.
		if (owner.fragment != null && result) {
			if (FileUtils.isPdfFile(localPath)) {
				FileUtils.openPdf(owner.fragment.getActivity(), localPath);
			} else if (FileUtils.isTextFile(localPath)) {
				String folderId = ((xWriterApplication) owner.fragment.getActivity().getApplication()).accountStore.peekName();
				owner.fragment.openNote(localPath, folderId, file.getId(), false);
			}
		}

		// Dismissed whether or not a fragment is attached, so a dialog re-created by attach is
		// still closed.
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
        owner.downloadTask = null;
    }

    @Override
    protected void onPostExecute(Object result) {
    	onResult((Boolean) result);
    }
}
