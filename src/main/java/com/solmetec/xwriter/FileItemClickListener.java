/*
 * Routes a tap first by the activity's search flag and then by whether the fragment has an
 * actionMode. Opening dispatches on the file name: text files go to openNote, PDFs to
 * FileUtils.openPdf, and zip and xwb files to confirmation dialogs; any other name is ignored.
 * Moving into a folder pushes onto the activity's path cache, whose top is the current folder. The
 * selection lives in the fragment's selectedItems, keyed by row position, with a value that
 * records whether the row is a folder.
 */
package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Handles taps on the file list. Search results open or act on files directly. Browsing either
 * navigates or opens. In selection mode a tap toggles that row.
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileListFragment fragment;

    FileItemClickListener(FileListFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        String filePath;
        // The search check comes first, so in a search list even an active action mode never turns
        // taps into selection toggles.
        if (((xWriterActivity) this.fragment.getActivity()).isSearchIntent()) {
            // While a search task runs, a tap only asks it to stop and does nothing else.
            if (this.fragment.currentTask != null) {
                this.fragment.currentTask.cancel(false);
                return;
            }
            FileSizeInfo currentFile = this.fragment.items.get(i);
            if (FileUtils.isTextFile(currentFile.name)) {
                // parentPath is joined to the name without a separator, so it must already end
                // with one.
                filePath = currentFile.parentPath + currentFile.name;
                this.fragment.openNote(filePath, false);
            } else if (FileUtils.isPdfFile(currentFile.name)) {
                filePath = currentFile.parentPath + currentFile.name;
                FileUtils.openPdf(this.fragment.getActivity(), filePath);
            } else if (FileUtils.isZipFile(currentFile.name)) {
                this.fragment.confirmExtract(currentFile);
            } else if (FileUtils.isXwbFile(currentFile.name)) {
                this.fragment.confirmOpen(currentFile);
            }
        } else if (this.fragment.actionMode == null) {
            // A tap on a folder appends its name and a separator to the current path, then
            // reloads, sorts and redraws.
            FileSizeInfo entry = this.fragment.items.get(i);
            if (entry.isFolder) {
                // With the top at "/sdcard/Notes/" and folder "work", the new top is
                // "/sdcard/Notes/work/"; the top must already end with a separator for this join
                // to work.
                String folderPath = new StringBuilder(String.valueOf(((xWriterActivity) this.fragment.getActivity()).getCurrentCache().peek())).append(entry.name).append(File.separator).toString();
                ((xWriterActivity) this.fragment.getActivity()).getCurrentCache().push(folderPath);
                this.fragment.loadFiles();
                this.fragment.sortItems();
                this.fragment.refreshAdapter();
                // Returns so the folder row is not also handled as a file below.
                return;
            }
            FileSizeInfo currentFile2 = this.fragment.items.get(i);
            if (FileUtils.isTextFile(currentFile2.name)) {
                filePath = currentFile2.parentPath + currentFile2.name;
                this.fragment.openNote(filePath, false);
            } else if (FileUtils.isPdfFile(currentFile2.name)) {
                filePath = currentFile2.parentPath + currentFile2.name;
                FileUtils.openPdf(this.fragment.getActivity(), filePath);
            } else if (FileUtils.isZipFile(currentFile2.name)) {
                this.fragment.confirmExtract(currentFile2);
            } else if (FileUtils.isXwbFile(currentFile2.name)) {
                this.fragment.confirmOpen(currentFile2);
            }
        } else {
            // Remember whether exactly one row was selected, so the menu is rebuilt only when that
            // changes.
            boolean singleSelection = this.fragment.isSingleSelected();
            // indexOfKey is negative for an unselected row. Such a row can join only if the
            // current selection is not a single folder, whose stored value is true, so a folder
            // never shares a selection with files.
            int idx = this.fragment.selectedItems.indexOfKey(i);
            if (idx >= 0) {
                this.fragment.selectedItems.delete(i);
                if (this.fragment.hasSelection()) {
                    this.fragment.refreshAdapter();
                    // Invalidate makes onPrepareActionMode run again, which shows or hides rename
                    // for a single selection.
                    if (this.fragment.isSingleSelected() != singleSelection) {
                        this.fragment.actionMode.invalidate();
                    }
                } else {
                    // Removing the last selected row ends selection mode.
                    this.fragment.actionMode.finish();
                }
            } else if (!singleSelection || !this.fragment.selectedItems.valueAt(0)) {
                // Folders cannot join a selection this way, so every row added here is stored with
                // false.
                if (!this.fragment.isFolderAt(i)) {
                    this.fragment.selectedItems.put(i, false);
                    this.fragment.refreshAdapter();
                    // Adding a second file turns isSingleSelected from true to false and rebuilds
                    // the menu; adding a third changes nothing and skips the rebuild.
                    if (this.fragment.isSingleSelected() != singleSelection) {
                        this.fragment.actionMode.invalidate();
                    }
                }
            }
        }
    }
}
