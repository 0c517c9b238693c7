/*
 * Handles taps on NoteListFragment's combined list of folders and notes. Outside selection mode a
 * tap opens the item: a folder path is pushed onto the application's rootDir stack and the list is
 * reloaded, a note without a password opens at once, and a locked note goes through an unlock
 * dialog. In selection mode a tap toggles the position in the fragment's selected map. The action
 * mode ends when nothing is left selected, and its menu is rebuilt when single selection changes.
 */
package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;

class NoteListItemClickListener implements AdapterView.OnItemClickListener {
    final NoteListFragment fragment;

    NoteListItemClickListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // A null actionMode means no selection is in progress.
        if (this.fragment.actionMode == null) {
            String path;
            if (this.fragment.isFolderIndex(position)) {
                // Folder positions index folders directly, while note positions always go through
                // toNoteIndex.
                path = ((FolderEntry) this.fragment.folders.get(position)).path;
                ((xWriterApplication) this.fragment.getActivity().getApplication()).rootDir.push(path);
                // updateList runs before refreshAdapter so the adapter shows the new folder's
                // contents.
                this.fragment.updateList();
                this.fragment.refreshAdapter();
            } else if (((NoteEntry) this.fragment.notes.get(this.fragment.toNoteIndex(position))).password == null ||
                    ((NoteEntry) this.fragment.notes.get(this.fragment.toNoteIndex(position))).password.length() <= 0) {
                // A null or empty password counts as unlocked, and null is passed as the password.
                this.fragment.openNote(((NoteEntry) this.fragment.notes.get(this.fragment.toNoteIndex(position))).id.longValue(), false, null);
            } else {
                this.fragment.showUnlockToOpenDialog(position);
            }
            return;
        }
        // Read before the change, so the menu is invalidated only when single selection actually
        // flips.
        boolean hasSingleSelection = this.fragment.hasSingleSelection();
        if (this.fragment.selected.indexOfKey(position) >= 0) {
            this.fragment.selected.delete(position);
            if (!this.fragment.hasSelection()) {
                this.fragment.actionMode.finish();
            } else {
                this.fragment.refreshAdapter();
                if (this.fragment.hasSingleSelection() != hasSingleSelection) {
                    this.fragment.actionMode.invalidate();
                }
            }
        } else if ((!hasSingleSelection || !this.fragment.selected.valueAt(0)) && !this.fragment.isFolderIndex(position)) {
            if (((NoteEntry) this.fragment.notes.get(this.fragment.toNoteIndex(position))).password == null ||
                    ((NoteEntry) this.fragment.notes.get(this.fragment.toNoteIndex(position))).password.length() <= 0) {
                this.fragment.selected.put(position, false);
                this.fragment.refreshAdapter();
                if (this.fragment.hasSingleSelection() != hasSingleSelection) {
                    this.fragment.actionMode.invalidate();
                }
            } else {
                // A locked note is added only through the unlock dialog, not here.
                this.fragment.showUnlockToSelectDialog(position);
            }
        }
    }
}
