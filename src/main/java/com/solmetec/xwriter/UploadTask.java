/*
 * Sends a Clipboard's entries to one Box folder in the background, choosing by the clipboard's
 * mode how each entry becomes an upload or a copy. It then closes the dialog and action mode on
 * the UI thread and reloads the fragment's list. Names uploaded so far are kept in uploadedNames
 * and checked by the controller's uniqueFileName, so each upload in the batch gets a name this
 * task has not used yet.
 */
package com.solmetec.xwriter;

import android.database.Cursor;
import android.os.AsyncTask;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxjavalibv2.dao.BoxFile;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileUploadRequestObject;
import com.box.restclientv2.exceptions.BoxSDKException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.ObjectUtils.Null;

/**
 * Uploads the entries queued in a Clipboard. Remote mode uploads local files. Local mode first
 * writes notes out as text files. Linked mode copies Box files into the stored target folder. When
 * queue.flag is set, each source is removed after its transfer and the queue is reset at the end.
 */
class UploadTask extends AsyncTask {
	final BoxOperationController owner;

    private final Clipboard queue;
    /**
     * Starts empty for each task and grows with every upload.
     */
    private final ArrayList uploadedNames;
    private final String folderId;
	private final BoxAndroidClient client;
    
	UploadTask(BoxOperationController owner, Clipboard uploadedEntries, ArrayList uploadedNames, String destFolderId, BoxAndroidClient client) {
		this.owner = owner;
        this.queue = uploadedEntries;
        this.uploadedNames = uploadedNames;
        this.folderId = destFolderId;
		this.client = client;
	}

    protected Boolean doWork(Null... nulls) {
        try {
            if (queue.isRemoteMode()) {
                Iterator iter = queue.entries.iterator();
                while (iter.hasNext()) {
                    if (isCancelled())
                        break;
                    FileSizeInfo entry = (FileSizeInfo) iter.next();
                    // The path is built by plain concatenation, so parentPath must end with a
                    // separator.
                    File file = new File(entry.parentPath + entry.name);
                    // The name is added to uploadedNames only after its upload returns, so a
                    // second "a.txt" in the same batch goes up as "a(1).txt".
                    String newName = owner.uniqueFileName(entry.name, uploadedNames);

                    BoxFileUploadRequestObject requestObject
                            = BoxFileUploadRequestObject.uploadFileRequestObject(folderId, newName, file, client.getJSONParser());
                    client.getFilesManager().uploadFile(requestObject);
                    uploadedNames.add(newName);

                    if (queue.flag) {
                        // With flag set, the local source is deleted only after its upload
                        // returned, so a failed upload leaves it in place.
                        file.delete();
                    }
                }
            }
            else if (queue.isLocalMode()) {
                // Notes are written as text files under the temp directory from FileUtils, since
                // the upload request takes a File.
                String root = FileUtils.getTempDir(owner.fragment.getActivity()) + File.separator;
                if (!FileUtils.makeDirectories(root)) {
                    return false;
                }

                // Reuses the database held by NoteListFragment when there is one, and otherwise
                // opens its own.
                NoteDatabase db = NoteListFragment.db;
                if (db == null) {
                    db = new NoteDatabase(owner.fragment.getActivity());
                    db.open();
                }

                Iterator iter = queue.entries.iterator();
                while (iter.hasNext()) {
                    NoteEntry entry = (NoteEntry) iter.next();
                    Cursor cursor = db.queryNote(entry.id);
                    // A note the database does not return is skipped; a note whose file can't be
                    // written is neither uploaded nor deleted.
                    if (cursor != null) {
                        String title = cursor.getString(2);
                        String content = cursor.getString(3).replace("\r\n", "\f");
                        // Each note becomes its title plus ".txt", so two notes with the same
                        // title write the same temp file and uniqueFileName gives the second
                        // upload a "(1)" name.
                        File file = FileUtils.writeTextFile(root + title + ".txt", content);
                        if (file != null) {
                            String name = owner.uniqueFileName(file.getName(), uploadedNames);
                            BoxFileUploadRequestObject requestObject
                                    = BoxFileUploadRequestObject.uploadFileRequestObject(folderId, name, file, client.getJSONParser());
                            client.getFilesManager().uploadFile(requestObject);

                            uploadedNames.add(name);

                            if (queue.flag) {
                                db.deleteNote(entry.id);
                            }
                        }

                        cursor.close();
                    }
                }

                // Only a database this task opened is closed; the shared one stays open.
                if (db != NoteListFragment.db) {
                    db.close();
                }
            }
            else if (queue.isLinked()) {
                // The target is the current folder, the top of the account store's trail, which
                // stays where it is.
                String targetFolderId = ((xWriterApplication) owner.fragment.getActivity().getApplication()).accountStore.peekName();
                // One request aimed at the target folder is reused for every copy.
                BoxFileRequestObject requestObject = BoxFileRequestObject.copyFileRequestObject(targetFolderId);
                Iterator iter = queue.entries.iterator();
                while (iter.hasNext()) {
                    FileInfo entry = (FileInfo) iter.next();
                    // name2 is the Box file id passed to copyFile and deleteFile.
                    BoxFile boxFile = client.getFilesManager().copyFile(entry.name2, requestObject);
                    if (entry.parentPath.equalsIgnoreCase(entry.parentPath) && boxFile != null) {
                        // With flag set, the source is deleted only after a copy came back, which
                        // turns the copy into a move.
                        if (queue.flag) {
                            BoxFileRequestObject delRequest = BoxFileRequestObject.deleteFileRequestObject();
                            client.getFilesManager().deleteFile(entry.name2, delRequest);
                        }
                    }

                    // Cancellation is checked after each copy, so the current entry is always
                    // finished.
                    if (isCancelled() == true)
                        break;
                }
            }
        } catch (BoxSDKException e) {
            return false;
        } catch (InterruptedException e) {
            return false;
        }

        // Also reached when a cancel breaks out of a loop early.
        if (queue.flag) {
            queue.reset();
        }

        return true;
    }

	protected void onResult(Boolean result) {
		super.onPostExecute(result);

		owner.uploadTask = null;
		if (owner.fragment != null) 
			owner.fragment.loader = null;

		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}

		if (owner.fragment != null) {
			if (owner.fragment.actionMode != null) {
				owner.fragment.actionMode.finish();
			}
			// The list is reloaded on failure too, showing whatever was uploaded before the error.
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
        owner.uploadTask = null;
    }

    @Override
    protected void onPostExecute(Object result) {
    	onResult((Boolean) result);
    }

}
