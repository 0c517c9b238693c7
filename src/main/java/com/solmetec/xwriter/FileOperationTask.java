/*
 * Runs one of three note jobs off the UI thread: importing entries into the current folder,
 * writing that folder's notes to an object-stream backup, or reading such a backup back into the
 * database. The constructor picks the job by setting mode, and runOperation branches on it; the
 * folder key comes from the top of the application's rootDir when the task is built. Progress
 * flows from runOperation through publishProgress to updateProgress, which stores it so
 * showProgress can redraw a dialog at the same value. On completion handleResult reports the
 * outcome or refreshes the list, on cancellation onCancelled cleans up, and both clear the
 * fragment's loadTask.
 */
package com.solmetec.xwriter;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * One task for three jobs, chosen by the constructor: load with a Clipboard (mode 2), restore
 * from a BaseEntry (mode 1), backup from paths (mode 0).
 */
class FileOperationTask extends FragmentAsyncTask {
  /**
   * Set only by the Clipboard constructor, for remote mode or a logged-in state; it decides
   * whether a load shows a counted progress bar whose maximum is totalCount.
   */
  private boolean hasCount = false;
  /**
   * Seeded from the fragment's notes and grown by every name this task assigns, so later items in
   * one batch do not clash with earlier ones.
   */
  private ArrayList<String> existingNames = new ArrayList<String>();
  /**
   * Read by handleResult for backup: 1 is success, -3 an I/O failure, -4 nothing to back up; -1 is
   * set on cancel. It starts at 1, so a run that never changes it counts as success.
   */
  private int resultCode = 1;
  /**
   * progress holds the last published value: a count for load, a percentage for backup and
   * restore.
   */
  private int totalCount, progress, mode = 2; // 0 = backup, 1 = restore, 2 = load
  private String backupName, sourcePath, targetPath, description;
  private BaseEntry sourceEntry;
  private int sourceIndex;
  private ProgressDialog progressDialog;
  /**
   * Notes are inserted under this folder key, and backup paths are stored relative to it.
   */
  private String accountKey;
  private Clipboard request;
  /**
   * Text encoding for imported files, from the DefCharset preference, with UTF-8 as the default.
   */
  private String charset;

  public FileOperationTask(Fragment frag, Clipboard state) {
    super(frag);
    request = state;
    // For a linked clipboard, a missing Box client is rebuilt from the token kept in accountStore
    // before the background work needs it.
    if (request.isLinked()) {
      if (((xWriterApplication) fragment.getActivity().getApplication()).getBoxClient() == null) {
        String token = ((xWriterApplication) frag.getActivity().getApplication()).accountStore.getPath();
        ((xWriterApplication) frag.getActivity().getApplication()).authenticateWithToken(token);
      }
    }
    // Casts the fragment to NoteListFragment; its current notes seed the clash list that
    // uniqueName checks.
    for (NoteEntry i : (ArrayList<NoteEntry>) ((NoteListFragment) frag).notes) {
      existingNames.add(i.name);
    }
    accountKey = ((xWriterApplication) frag.getActivity().getApplication()).rootDir.peek();
    if (request.isRemoteMode() || state.isLoggedIn()) {
      hasCount = true;
      totalCount = state.entries.size();
    }
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(frag.getActivity());
    charset = prefs.getString("DefCharset", "UTF-8");
  }

  /**
   * position is passed to insertFolder for any folder the backup needs that does not exist yet.
   */
  public FileOperationTask(Fragment frag, BaseEntry f, int position) {
    super(frag);
    mode = 1;
    sourceEntry = f;
    sourceIndex = position;
    accountKey = ((xWriterApplication) frag.getActivity().getApplication()).rootDir.peek();
  }

  public FileOperationTask(Fragment frag, String backup, String source, String dest, String note) {
    super(frag);
    // Backup mode: notes are written to dest, then the folder at source is zipped into the file
    // named by backup and deleted.
    mode = 0;
    backupName = backup;
    sourcePath = source;
    targetPath = dest;
    description = note;
    accountKey = ((xWriterApplication) frag.getActivity().getApplication()).rootDir.peek();
  }

  private void showProgress() {
    // The backup and restore dialogs cannot be cancelled by the user; their listeners call
    // cancel(false) on this task only if the dialog is cancelled from code.
    if (mode == 0) { //backup
      progressDialog = new ProgressDialog(fragment.getActivity());
      progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.backupInProgress));
      progressDialog.setMax(100);
      progressDialog.setCancelable(false);
      progressDialog.show();
      // Set after show, so a dialog rebuilt through setFragment resumes at the last published
      // progress.
      progressDialog.setProgress(progress);
      progressDialog.setOnCancelListener(new ExportCancelListener(this));
    } else if (mode == 1) { //restore
      progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.restoringTitle), fragment.getActivity().getResources().getString(R.string.restoringMessage));
      progressDialog.setCancelable(false);
      progressDialog.setOnCancelListener(new RestoreCancelListener(this));
    } else if (mode == 2 && hasCount) { //load
      progressDialog = new ProgressDialog(fragment.getActivity());
      progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.loadingNotes));
      progressDialog.setMax(totalCount);
      progressDialog.setCancelable(false);
      progressDialog.show();
      progressDialog.setProgress(progress);
      progressDialog.setOnCancelListener(new DialogCancelListener(this));
    }
  }

  // strips the extension and appends "(n)" until the name is not taken
  String uniqueName(String name) {
    // Passes the index of the last dot. For "diary.txt" with "diary" and "diary(1)" taken, the
    // base is "diary", ".txt" is dropped and the result is "diary(2)".
    return uniqueName(name, name.lastIndexOf("."));
  }

  // cuts the name at period (-1 keeps it whole) and appends "(n)" until it is not taken
  String uniqueName(String name, int period) {
    String base, ext, oldName;
    boolean flag;
    int count = 0;
    // A period of 0 makes the whole name the extension and leaves the base empty.
    if (period >= 0) {
      ext = name.substring(period, name.length());
      base = name.substring(0, name.length() - ext.length());
    } else {
      ext = "";
      base = name;
    }
    do {
      flag = false;
      // Pass 0 tries the bare base and each later pass tries base(count). Names compare ignoring
      // case, so an existing "Diary" blocks "diary".
      oldName = (count == 0 ? base : new StringBuilder(String.valueOf(base)).append("(").append(Integer.toString(count)).append(")").toString());
      for (String n : existingNames) {
        if (n.equalsIgnoreCase(oldName)) {
          flag = true;
          break;
        }
      }
      count++;
    } while (flag);
    return (oldName);
  }

  @Override
  protected void clearFragment() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  @Override
  protected void setFragment(Fragment frag) {
    showProgress();
  }

  void renameItem(NoteEntry item, String accountKey, boolean copyMode) {
    // In move mode the note keeps its row id; in copy mode the title change goes to the new row
    // returned by copyNote.
    long rowId = item.id.longValue();
    if (copyMode) {
      rowId = NoteListFragment.db.copyNote(item.id.longValue(), accountKey);
    } else {
      NoteListFragment.db.setNoteFolder(item.id.longValue(), accountKey);
    }
    // A note's title keeps its dots; only a clash adds "(n)".
    String newName = uniqueName(item.name, -1);
    // The title is written only when uniqueName changed it, but the name is recorded either way
    // for later clashes.
    if (!newName.equals(item.name)) {
      NoteListFragment.db.setNoteTitle(rowId, newName);
    }
    existingNames.add(newName);
  }

  void deleteRecursive(File fileOrDirectory) {
    // Children are deleted first because File.delete fails on a non-empty directory.
    if (fileOrDirectory.isDirectory()) {
      for (File child : fileOrDirectory.listFiles()) {
        deleteRecursive(child);
      }
    }
    fileOrDirectory.delete();
  }

  protected void handleResult(Void result) {
    super.onPostExecute(result);
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    // Results are shown only while the fragment still has an activity; loadTask is cleared either
    // way.
    if (fragment.getActivity() != null) {
      // Backup turns resultCode into a message, and -1 or any other code shows nothing. Restore
      // and load clear appState and reload the list whatever resultCode holds.
      if (mode == 0) { //backup
        if (resultCode == 1) {
          String showMsg = new StringBuilder(String.valueOf(fragment.getActivity().getString(R.string.backupCreated))).append(backupName).toString();
          ((xWriterActivity) fragment.getActivity()).showShortText(showMsg);
        } else if (resultCode == -4) {
          ((xWriterActivity) fragment.getActivity()).showShortToast(R.string.nothingToBackUp);
        } else if (resultCode == -3) {
          ((xWriterActivity) fragment.getActivity()).showShortToast(R.string.backupFailed);
        }
      } else if (mode == 1 || mode == 2) { //restore or load
        ((xWriterApplication) fragment.getActivity().getApplication()).appState = null;
        ((NoteListFragment) fragment).updateList();
        ((NoteListFragment) fragment).refreshAdapter();
      }
    }
    ((NoteListFragment) fragment).loadTask = null;
  }

  protected void updateProgress(Integer... values) {
    // Only the first value is used; it is kept so that a re-created dialog can start from it.
    progress = values[0];
    if (progressDialog != null) {
      progressDialog.setProgress(progress);
    }
  }

  protected Void runOperation(Integer... params) {
    if (mode == 2) { //load
      // Local entries are already notes in the database, so they are moved or copied into this
      // folder rather than read from files.
      if (request.isLocalMode()) {
        // request.flag is set for move, so its inverse is passed as copyMode.
        for (BaseEntry fe : (ArrayList<BaseEntry>) request.entries) {
          renameItem((NoteEntry) fe, accountKey, !request.flag);
        }
      } else {
        if (request.isRemoteMode()) {
          String line;
          // Every entry advances progress, even one skipped as non-text or missing, so the bar
          // ends at totalCount.
          for (BaseEntry well : (ArrayList<BaseEntry>) request.entries) {
            FileSizeInfo file = (FileSizeInfo) well;
            if (FileUtils.isTextFile(file.name)) {
              // parentPath is joined directly to the name, so it must end with a separator.
              File text = new File(new StringBuilder(String.valueOf(file.parentPath)).append(file.name).toString());
              if (text.exists()) {
                line = FileUtils.readTextFile(text, charset);
                String uniqueName = uniqueName(text.getName());
                // The source file is deleted only for a move, and only after the insert returns a
                // row id of 0 or more.
                if (NoteListFragment.db.insertNoteContent(uniqueName, line, accountKey) >= 0L) {
                  if (request.flag) {
                    text.delete();
                  }
                }
                // Recorded even when the insert fails, so the name is not reused in this batch.
                existingNames.add(uniqueName);
              }
            }
            publishProgress(new Integer[]{++progress});
          }
        } else if (request.isLinked()) {
          BoxAndroidClient boxClient = ((xWriterApplication) fragment.getActivity().getApplication()).getBoxClient();
          // Downloads go to the app's temp directory; if it cannot be created, the load returns
          // with nothing imported.
          String tempPath = new StringBuilder(String.valueOf(FileUtils.getTempDir(fragment.getActivity()))).append(File.separator).toString();
          if (FileUtils.makeDirectories(tempPath) == false) {
            return (null);
          }
          String line;
          for (BaseEntry well : (ArrayList<BaseEntry>) request.entries) {
            try {
              FileInfo file = (FileInfo) well;
              File text = new File(new StringBuilder(String.valueOf(tempPath)).append(file.name).toString());
              // name2 is what downloadFile takes as the Box file id, and the copy is saved under
              // the display name in the temp directory.
              boxClient.getFilesManager().downloadFile(file.name2, text, null, null);
              if (text.exists()) {
                line = FileUtils.readTextFile(text, charset);
                String uniqueName = uniqueName(text.getName());
                if (NoteListFragment.db.insertNoteContent(uniqueName, line, accountKey) >= 0L) {
                  if (request.flag) {
                    BoxFileRequestObject requestObject = BoxFileRequestObject.deleteFileRequestObject();
                    // For a move, the remote file is deleted after the note is stored.
                    boxClient.getFilesManager().deleteFile(file.name2, requestObject);
                    if (isCancelled()) {
                      resultCode = -1;
                      break;
                    }
                    if (resultCode != 1) {
                      break;
                    }
                  }
                }
                existingNames.add(uniqueName);
                // The temp copy is removed after reading, whether or not the insert succeeded.
                text.delete();
              }
              publishProgress(new Integer[]{++progress});
              // Cancellation is checked after each file, so the current file finishes before the
              // loop stops.
              if (isCancelled()) {
                resultCode = -1;
                break;
              }
            } catch (InterruptedException e) {
              e.printStackTrace();
            } catch (BoxRestException e) {
              e.printStackTrace();
            } catch (BoxServerException e) {
              e.printStackTrace();
            } catch (IllegalStateException e) {
              e.printStackTrace();
            } catch (AuthFatalFailureException e) {
              e.printStackTrace();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
      // After a move the clipboard is reset; a copy leaves it as it was.
      if (request.flag) {
        request.reset();
      }
    } else if (mode == 0) { //backup
      File targetFile = new File(targetPath);
      // Stored paths drop this many leading characters, the accountKey prefix, and restore
      // prepends the current key again.
      int dbPathLength = accountKey.length();
      Cursor cursor = NoteListFragment.db.findNotesByFolder(accountKey);
      int maxNoteID = cursor.getCount();
      if (cursor != null) {
        cursor.moveToFirst();
        try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
          ObjectOutputStream objectOut = new ObjectOutputStream(outputStream);
          // Header order is marker string, description, format version 1, then note count; restore
          // reads them in the same order.
          objectOut.writeObject("xWriterBackupMark");
          objectOut.writeObject(description);
          objectOut.writeInt(1);
          objectOut.writeInt(maxNoteID);
          // Walks the cursor until it passes the last row; idx only feeds the percentage.
          for (int idx = 0; cursor.isAfterLast() == false; idx++) {
            // Columns are 1 for the path, 2 and 3 for the dates, 4 for the content and 5 to 13 for
            // nine ints. This record order must match the reads in restore.
            String shortPath = cursor.getString(1).substring(dbPathLength);
            String created = cursor.getString(2);
            String modified = cursor.getString(3);
            String content = cursor.getString(4);
            int fontIndex = cursor.getInt(5);
            int width = cursor.getInt(6);
            int margin = cursor.getInt(7);
            int gravity = cursor.getInt(8);
            int lineSpacing = cursor.getInt(9);
            int backdrop = cursor.getInt(10);
            int selection = cursor.getInt(11);
            int opacity = cursor.getInt(12);
            int autoFix = cursor.getInt(13);
            objectOut.writeObject(shortPath);
            objectOut.writeObject(created);
            objectOut.writeObject(modified);
            objectOut.writeObject(content);
            objectOut.writeInt(fontIndex);
            objectOut.writeInt(width);
            objectOut.writeInt(margin);
            objectOut.writeInt(gravity);
            objectOut.writeInt(lineSpacing);
            objectOut.writeInt(backdrop);
            objectOut.writeInt(selection);
            objectOut.writeInt(opacity);
            objectOut.writeInt(autoFix);
            // For 4 notes the progress goes 25, 50, 75, 100.
            progress = (idx + 1) * 100 / maxNoteID;
            publishProgress(new Integer[]{progress});
            objectOut.flush();
            cursor.moveToNext();
          }
          objectOut.close();
          // The source folder is zipped into backupName and removed only after the object stream
          // is closed.
          ZipUtils.zipDirectory(new File(sourcePath), new File(backupName));
          deleteRecursive(new File(sourcePath));
          resultCode = 1;
          return null;
        } catch (FileNotFoundException e) {
          resultCode = -3;
          e.printStackTrace();
        } catch (IOException e) {
          resultCode = -3;
          e.printStackTrace();
          return null;
        } finally {
          // Closes the cursor on success, on failure and on the early return alike.
          cursor.close();
        }
      } else {
        resultCode = -4;
      }
    } else if (mode == 1) { //restore
      File sourceFile = new File(new StringBuilder(String.valueOf(sourceEntry.parentPath)).append(sourceEntry.name).toString());
      EditorAttributes attributes = new EditorAttributes();
      try (FileInputStream inputStream = new FileInputStream(sourceFile)) {
        ObjectInputStream objectIn = new ObjectInputStream(inputStream) {
          // Any class other than String is rejected. The InvalidClassException is an IOException,
          // so it ends the restore with result -3.
          @Override
          protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // a backup holds only strings and primitive values
            if (!String.class.getName().equals(desc.getName())) {
              throw new InvalidClassException(desc.getName(), "Unexpected class in backup file");
            }
            return super.resolveClass(desc);
          }
        };
        // backup mark and description
        new String((String) objectIn.readObject());
        new String((String) objectIn.readObject());
        // format version
        objectIn.readInt();
        int noteCount = objectIn.readInt();
        // Restored notes go under the current folder key, which may differ from the key used at
        // backup time.
        String basePath = new String(accountKey);
        if (noteCount > 0) {
          for (int idx = 0; idx < noteCount; idx++) {
            // Each record holds the relative path, created date, modified date and note text, then
            // nine ints, matching what backup writes.
            String fullPath = new String(new StringBuilder(String.valueOf(basePath)).append((String) objectIn.readObject()).toString());
            String created = new String((String) objectIn.readObject());
            String modified = new String((String) objectIn.readObject());
            String note = new String((String) objectIn.readObject());
            attributes.pageTemplate = objectIn.readInt();
            attributes.font = objectIn.readInt();
            attributes.fontSize = objectIn.readInt();
            attributes.textColor = objectIn.readInt();
            attributes.lineSpacing = objectIn.readInt();
            attributes.paddingTop = objectIn.readInt();
            attributes.paddingBottom = objectIn.readInt();
            attributes.paddingLeft = objectIn.readInt();
            attributes.paddingRight = objectIn.readInt();
            // A missing folder is created at sourceIndex before its first note, so later notes of
            // that folder find it.
            if (!NoteListFragment.db.folderExists(fullPath)) {
              NoteListFragment.db.insertFolder(fullPath, sourceIndex);
            }
            NoteListFragment.db.insertNoteWithPassword(created, modified, fullPath, note, attributes);
            // Computed from idx before it is incremented, so 4 notes report 0, 25, 50, 75.
            progress = idx * 100 / noteCount;
            publishProgress(new Integer[]{progress});
          }
          resultCode = 1;
          return null;
        }
        // A backup with zero notes is reported as -4.
        resultCode = -4;
      } catch (FileNotFoundException e) {
        resultCode = -3;
        e.printStackTrace();
      } catch (IOException e) {
        resultCode = -3;
        e.printStackTrace();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  @Override
  protected Object doInBackground(Object... params) {
    // params are cast to Integer[], but runOperation does not read them.
    return (runOperation((Integer[]) params));
  }

  @Override
  protected void onCancelled() {
    // A cancelled AsyncTask does not run onPostExecute, so the cleanup here takes the place of
    // handleResult.
    super.onCancelled();
    if (progressDialog != null) {
      progressDialog.cancel();
    }
    if (fragment.getActivity() != null) {
      ((NoteListFragment) fragment).refreshActivityState();
      ((xWriterActivity) fragment.getActivity()).showShortToast(R.string.operationCancelled);
      // Only restore clears appState on cancel; a cancelled load leaves it set.
      if (mode == 1) { //restore
        ((xWriterApplication) fragment.getActivity().getApplication()).appState = null;
      }
    }
    ((NoteListFragment) fragment).loadTask = null;
  }

  @Override
  protected void onPostExecute(Object result) {
    handleResult((Void) result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    showProgress();
  }

  @Override
  protected void onProgressUpdate(Object... values) {
    updateProgress((Integer[]) values);
  }
}
