/*
 * Runs one of three file jobs on a background thread for a FileListFragment, chosen by the
 * constructor that built it. It deletes the fragment's selected rows, unpacks a zip archive, or
 * copies or moves a Clipboard's entries into the folder on top of the activity's path cache. The
 * raw AsyncTask callbacks cast and forward to runOperation, updateProgress and onTaskFinished.
 * progress counts finished entries and drives the dialog; clearFragment dismisses the dialog and
 * setFragment shows a new one. At the end, or on cancel, the fragment is updated and its
 * currentTask cleared.
 */
package com.solmetec.xwriter;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.support.v4.app.Fragment;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * Asynchronous task handling file operations like delete,
 * zip import and copy or move of entries.
 * Keeps progress and updates progress information.
 * Modes: 0 removes the selected entries, 1 imports a zip file,
 * 2 copies or moves entries into the current folder.
 *
 */
class FileListOperationTask extends FragmentAsyncTask {
    /**
     * Copy source in mode 2 only; the other constructors leave it null.
     */
    private Clipboard operation;
    /**
     * Top of the path cache, joined to names with no separator added, so it must end with one.
     */
    private String destDir;
    /**
     * Text of the indeterminate dialog in modes 0 and 1; the copy bar uses its own copying text.
     */
    private int messageResId;
    /**
     * Set only by the constructors and never changed, so every callback sees the same job.
     */
    private int mode;
    /**
     * Kept on the task so a dialog shown again after reattach resumes at the same value.
     */
    private int progress;
    private ProgressDialog progressDialog;
    /**
     * Archive file and extraction folder, used only in mode 1.
     */
    private String archivePath;
    private String extractDir;
    /**
     * Maximum of the copy bar; it counts every clipboard entry, including ones later skipped.
     */
    private int total;
    /**
     * Set by a failed zip import and turned into a toast by onTaskFinished.
     */
    private boolean failed;

    /**
     * Delete mode reads its rows from the fragment's selectedItems when it runs, not at
     * construction.
     */
    public FileListOperationTask(Fragment fragmentRef) {
        super(fragmentRef);
        this.mode = 0;
        this.messageResId = R.string.deleting;
    }

    /**
     * sourcePath is the zip archive and targetPath the folder its contents are written to.
     */
    public FileListOperationTask(Fragment fragmentRef, String sourcePath, String targetPath) {
        super(fragmentRef);
        this.mode = 1;
        this.messageResId = R.string.extracting;
        this.archivePath = sourcePath;
        this.extractDir = targetPath;
    }

    /**
     * The Clipboard is held by reference, so the reset after a move also clears the caller's
     * clipboard.
     */
    public FileListOperationTask(Fragment fragmentRef, Clipboard data) {
        super(fragmentRef);
        this.mode = 2;
        this.messageResId = R.string.copying;
        this.operation = data;
        // Restores the Box login from the stored token before the background work asks for the
        // client.
        if (operation.isLinked() && ((xWriterApplication) fragmentRef.getActivity().getApplication()).getBoxClient() == null) {
            String token = ((xWriterApplication) fragmentRef.getActivity().getApplication()).accountStore.getPath();
            ((xWriterApplication) fragmentRef.getActivity().getApplication()).authenticateWithToken(token);
        }
        // total is set only in these states; otherwise the bar's maximum stays 0.
        if (data.isRemoteMode() || data.isLoggedIn()) {
            this.total = data.entries.size();
        }
        // The target folder is fixed at construction, so browsing elsewhere during the task does
        // not change it.
        this.destDir = ((xWriterActivity) fragmentRef.getActivity()).getCurrentCache().peek();
    }

    /**
     * Copy mode shows a horizontal bar starting at the current progress. Other modes
     * show an indeterminate dialog with messageResId. Neither is user-cancelable, so the cancel
     * listeners run only on a cancel() call.
     */
    private void showProgressDialog() {
        if (mode == 2) {
            progressDialog = new ProgressDialog(fragment.getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.copying));
            progressDialog.setMax(total);
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setProgress(progress);
            progressDialog.setOnCancelListener(new CopyCancelListener(this));
        } else {
            // ProgressDialog.show already displays the dialog, so only the cancel settings follow.
            progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.pleaseWait), fragment.getActivity().getResources().getString(messageResId));
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(new WaitDialogCancelListener(this));
        }
    }

    @Override
    protected void clearFragment() {
        // Dropped so updateProgress only stores the value while no dialog exists.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void setFragment(Fragment fragmentRef) {
        // fragmentRef is not read here; the new dialog is built from the fragment field.
        showProgressDialog();
    }

    /**
     * Canonical paths resolve ".." and links. The trailing separator stops "/a/b" from matching
     * "/a/bc/x", while "/a/b/x" still matches.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        // A root such as "/" already ends with the separator and is left as it is.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Deletes a directory and all contained files
     * @param fileOrDir file or directory to delete
     */
    void deleteRecursively(File fileOrDir) {
        // Children go first because File.delete removes only empty directories.
        if (fileOrDir.isDirectory()) {
            File[] listFiles = fileOrDir.listFiles();
            for (File child : listFiles) {
                deleteRecursively(child);
            }
        }
        fileOrDir.delete();
    }

    /**
     * Called at the end of the task
     * @param ret ignored
     */
    protected void onTaskFinished(Void ret) {
        // Calls the base onPostExecute directly, since this class's own override only forwards
        // here.
        super.onPostExecute(ret);
        // The dialog may already be gone if clearFragment ran before the end.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Selection mode ends because the positions in selectedItems no longer match the reloaded
        // list.
        if (((FileListFragment) fragment).actionMode != null) {
            ((FileListFragment) fragment).actionMode.finish();
        }
        // Without an activity the list is not reloaded, but currentTask is still cleared below.
        if (fragment.getActivity() != null) {
            ((FileListFragment) fragment).loadFiles();
            ((FileListFragment) fragment).sortItems();
            ((FileListFragment) fragment).refreshAdapter();
            ((FileListFragment) fragment).updateActivity();
            if (failed) {
                ((xWriterActivity) fragment.getActivity()).showShortToast(R.string.fileOpenFailed);
            }
        }
        ((FileListFragment) fragment).currentTask = null;
    }

    /**
     * Callback to update the UI with the task progress  
     * @param progress number of processed entries
     */
    protected void updateProgress(Integer... progress) {
        // Stored even without a dialog so a later dialog can resume from it.
        this.progress = progress[0].intValue();
        if (progressDialog != null) {
            progressDialog.setProgress(this.progress);
        }
    }

    /**
     * Perform different operation depending on the current mode
     * Updates progress info using publishProgress
     * @param ignore ignored
     */
    protected Void runOperation(Integer... ignore) {
        // selectedItems keys are positions in items, so items must not change while this runs.
        // Cancellation is not checked here.
        if (mode == 0) {
            int n = ((FileListFragment) fragment).selectedItems.size();
        // With nothing selected the method falls through to the final return.
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                // keyAt walks the selected positions in key order, and each one maps back to a row
                // in items.
                FileSizeInfo entry = ((FileListFragment) fragment).items.get(((FileListFragment) fragment).selectedItems.keyAt(i));
                // parentPath and name are joined directly: "/sdcard/Notes/" and "a.txt" give
                // "/sdcard/Notes/a.txt".
                File f = new File(new StringBuilder(String.valueOf(entry.parentPath)).append(entry.name)
                        .toString());
                // Rows whose file no longer exists are skipped.
                if (f.exists()) {
                    deleteRecursively(f);
                }
            }
            return null;
        }
        } else if (mode == 1) {
            //
            // process zip import request
            // write contained files to target folder
            //
            try {
                // An import error is logged and told to the user when the task finishes.
                ZipUtils.unzipFile(new File(archivePath), new File(extractDir));
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
        } else if (mode == 2) {
            //
            // process a local or remote copy/move operation
            //
            if (operation.isRemoteMode()) {
                //
                // copy or move file entries into the target folder
                //
                ArrayList entries = operation.entries;
                Iterator iterator = entries.iterator();
                while (iterator.hasNext()) {
                    // Checked before each entry, so an entry that has started always completes.
                    if (isCancelled()) {
                        break;
                    }
                    FileSizeInfo srcEntry = (FileSizeInfo) iterator.next();
                    // sourcePath joins parentPath and name with no separator added.
                    String sourcePath = new String(new StringBuilder(String.valueOf(srcEntry.parentPath))
                            .append(srcEntry.name).toString());
                    // Entries with a null resolved name are skipped and not counted in progress.
                    String targetName = FileUtils.resolveFileName(srcEntry, destDir);
                    String targetPath = new String(new StringBuilder(String.valueOf(destDir)).append(targetName)
                            .toString());
                    if (targetName != null) {
                        // targetFile and srcFile are used only by the rename branch.
                        File targetFile = new File(targetPath);
                        File srcFile = new File(sourcePath);
                        // flag true moves by rename; otherwise copyFile is called with the target
                        // first, then the source.
                        if (operation.flag) {
                            // use rename to move file
                            srcFile.renameTo(targetFile);
                        } else {
                            FileUtils.copyFile(targetPath, sourcePath);
                        }
                        // ++this.progress raises the task's own counter before publishing, so
                        // after the second file the bar shows 2.
                        publishProgress(new Integer[]{Integer.valueOf(++this.progress)});
                    }
                }
            } else if (operation.isLocalMode()) {
                //
                // write the selected notes of the database as text files
                // into the target folder
                //
                ArrayList entries = operation.entries;
                Iterator iterator = entries.iterator();
                NoteDatabase db = NoteListFragment.db;

                // Uses the shared database when it is set, otherwise opens one for this run and
                // closes only that one.
                if (db == null) {
                    db=new NoteDatabase(fragment.getActivity());
                    db.open();
                }
                
                // This loop never checks isCancelled, so every note is written even after a
                // cancel.
                while (iterator.hasNext()) {
                    NoteEntry srcEntry = (NoteEntry) iterator.next();
                    Cursor note = db.queryNote(srcEntry.id.longValue());
                    if (note != null) {
                        String title = note.getString(2);
                        String content = note.getString(3);
                        // Each CRLF pair becomes a form feed before the text is written.
                        content = content.replace("\r\n", "\f");
                        if (FileUtils.writeTextFileUnique(destDir,title,content)!=null) {
                            // When moving, a note is deleted only after its file was written.
                            if (operation.flag) {
                                db.deleteNote(srcEntry.id.longValue());
                            }
                        }
                        note.close();
                    }
                    // Counted even when the note was not found, so the bar still reaches total.
                    publishProgress(new Integer[]{Integer.valueOf(++this.progress)});
                }
                if (db != NoteListFragment.db)
                    db.close();
                
            } else if (operation.isLinked()) {
                //
                // download the selected Box files into the target folder
                //
                ArrayList entries = operation.entries;
                Iterator iterator = entries.iterator();
                // Fetched once for the whole loop; the constructor has already tried to restore a
                // missing client from the stored token.
                BoxAndroidClient mClient = ((xWriterApplication) fragment.getActivity().getApplication()).getBoxClient();
                
                while (iterator.hasNext()) {
                    FileInfo entry = (FileInfo) iterator.next();
                    // Each exception below is logged, and the loop moves to the next entry without
                    // counting progress.
                    try {
                        // destDir "/sdcard/Docs/" and name "a.txt" give "/sdcard/Docs/a.txt"; the
                        // name is used exactly as stored.
                        File file = new File (new StringBuilder(String.valueOf(destDir)).append(entry.name)
                                .toString());
                        // Skips names that would resolve outside destDir, such as "../x".
                        if (!isInsideFolder(new File(destDir), file)) {
                            continue;
                        }
                        mClient.getFilesManager().downloadFile(entry.name2, file, null, null);
                        // The remote file is deleted only when moving and the download left a
                        // local file.
                        if (file.exists() && operation.flag) {
                            BoxFileRequestObject deleteObj = BoxFileRequestObject.deleteFileRequestObject();
                            mClient.getFilesManager().deleteFile(entry.name2, deleteObj);
                        }
                        // Checked after each download, so a cancelled run still keeps the last
                        // file but does not count it.
                        if (isCancelled()) {
                            break;
                        }
                        publishProgress(new Integer[]{Integer.valueOf(++this.progress)});
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (BoxRestException e) {
                        e.printStackTrace();
                    } catch (BoxServerException e) {
                        e.printStackTrace();
                    } catch (AuthFatalFailureException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after every copy branch, including a cancelled one, whenever the move flag is
            // set.
            if (operation.flag) {
                // reset clears the entries and sets mode -1, so hasEntries on the shared Clipboard
                // then returns false.
                operation.reset();
            }
        }
        return null;
    }

    /**
     * execute must be given an Integer array, or the cast to Integer[] fails.
     */
    @Override
    protected Object doInBackground(Object... objects) {
        return runOperation((Integer[])objects);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) {
            // Dialog.cancel also fires the dialog's cancel listener, whose cancel(false) on this
            // already cancelled task has no further effect.
            progressDialog.cancel();
        }
        // A cancelled run does not reload the list; only the activity is updated and the toast
        // shown.
        if (fragment.getActivity() != null) {
            ((FileListFragment) fragment).updateActivity();
            ((xWriterActivity) fragment.getActivity()).showShortToast(R.string.operationCancelled);
        }
        ((FileListFragment) fragment).currentTask = null;
    }

    @Override
    protected void onPostExecute(Object object) {
        onTaskFinished((Void) object);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before doInBackground starts, so progress updates always have a
        // dialog to update unless clearFragment removed it.
        showProgressDialog();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        updateProgress((Integer[])values);
    }
}
