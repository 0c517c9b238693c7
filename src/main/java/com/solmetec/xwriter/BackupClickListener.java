/*
 * Backs up the notes of the folder on top of rootDir. It first checks that the folder has at least
 * one note, then creates a uniquely named backup_ folder under folderPath. It then hands a
 * FileOperationTask the target zip path, that folder and a .xwb file path inside it.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.database.Cursor;

import java.io.File;

class BackupClickListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;
    /**
     * Generated names are appended straight onto this path, so it must end with a path separator.
     */
    private final String folderPath;

    BackupClickListener(NoteListFragment noteListFragment, String str) {
        this.fragment = noteListFragment;
        this.folderPath = str;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String path = ((xWriterApplication) this.fragment.getActivity().getApplication()).rootDir.peek();
        Cursor cursor = NoteListFragment.db.findNotesByFolder(path);
        if (cursor == null || cursor.getCount() == 0) {
            ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.noNotesToBackup);
            return;
        }
        cursor.close();
        // The base name is backup_ plus the current date as yyyyMMdd, made unique against
        // folderPath with no extension.
        String makeUniqueFileName = FileUtils.makeUniqueFileName(this.folderPath, new StringBuilder("backup_").append(FileUtils.formatCurrentTime("yyyyMMdd")).toString(), null);
        if (!FileUtils.makeDirectories(new StringBuilder(String.valueOf(this.folderPath)).append(makeUniqueFileName).toString())) {
            ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.createFolderFailed);
            return;
        }

        // Chosen after the folder exists and with a .zip extension, so it is checked separately
        // from the folder name.
        String makeUniqueFileName2 = FileUtils.makeUniqueFileName(this.folderPath,
                new StringBuilder("backup_").append(FileUtils.formatCurrentTime("yyyyMMdd")).toString(), ".zip");
        path = new StringBuilder(String.valueOf(this.folderPath)).append(makeUniqueFileName).toString();
        // With folder name N, the task gets folderPath plus the zip name, folderPath+N,
        // folderPath+N/N.xwb and the version name; the fragment keeps the task in loadTask.
        this.fragment.loadTask = new FileOperationTask(this.fragment, new StringBuilder(String.valueOf(this.folderPath)).append(
                makeUniqueFileName2).toString(), path, new StringBuilder(String.valueOf(path)).append(File.separator).append(makeUniqueFileName).append(".xwb").toString(), this.fragment.getVersionName());
        this.fragment.loadTask.execute(new Integer[]{Integer.valueOf(0)});
    }
}
