/*
 * Long-press handler for the file list that enters selection mode on the pressed row. It always
 * returns true, so the press is consumed and no click follows.
 */
package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FileListFragment fragment;

    FileItemLongClickListener(FileListFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int i, long l) {
        // A long press is consumed and ignored while a search task runs.
        if (((xWriterActivity) this.fragment.getActivity()).isSearchIntent() && this.fragment.currentTask != null) {
            return true;
        }
        // Starts selection mode with only this row selected. The stored flag says whether it is a
        // folder, and the callback drops transfer and share for folders.
        if (this.fragment.actionMode == null) {
            boolean prepareAsFolder = this.fragment.items.get(i).isFolder;
            this.fragment.selectedItems.clear();
            this.fragment.selectedItems.put(i, prepareAsFolder);
            // The mode is stored on the fragment, and the click listener checks it to turn later
            // taps into selection toggles.
            this.fragment.actionMode = ((xWriterActivity) this.fragment.getActivity()).startActionMode(new ActionModeCallback(this.fragment, prepareAsFolder));
            this.fragment.refreshAdapter();
        }
        return true;
    }
}
