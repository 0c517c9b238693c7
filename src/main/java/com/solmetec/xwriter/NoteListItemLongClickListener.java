/*
 * Starts selection mode on a long press when none is running. It seeds the selected map with the
 * pressed position and starts an action mode whose callback is told whether that item is a folder.
 * A locked note opens the unlock dialog instead.
 */
package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;

class NoteListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final NoteListFragment fragment;

    NoteListItemLongClickListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        if (this.fragment.actionMode == null) {
            // Clears entries left over from an earlier selection.
            this.fragment.selected.clear();
            if (this.fragment.isFolderIndex(position)) {
                this.fragment.selected.put(position, true);
                this.fragment.actionMode = ((xWriterActivity) this.fragment.getActivity()).startActionMode(new SelectionActionModeCallback(this.fragment, true));
            } else if (((NoteEntry) this.fragment.notes.get(this.fragment.toNoteIndex(position))).password == null ||
                    ((NoteEntry) this.fragment.notes.get(this.fragment.toNoteIndex(position))).password.length() <= 0) {
                this.fragment.selected.put(position, false);
                this.fragment.actionMode = ((xWriterActivity) this.fragment.getActivity()).startActionMode(new SelectionActionModeCallback(this.fragment, false));
            } else {
                this.fragment.showUnlockToSelectDialog(position);
                // Returns before refreshAdapter because nothing was selected.
                return true;
            }
            this.fragment.refreshAdapter();
        }
        // Always true, so the press is consumed and no click follows, even while a mode is already
        // running.
        return true;
    }
}
