/*
 * Forwards editor change events to the current NoteActivity so the note is marked modified; events
 * are ignored while no instance exists.
 */
package com.solmetec.xwriter;

import com.solmetec.xwriter.editor.OnModifiedListener;

class NoteModifiedListener implements OnModifiedListener {
  final NotePageFragment fragment;

  NoteModifiedListener(NotePageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onModified() {
    if (NoteActivity.instance != null) {
      NoteActivity.instance.markModified();
    }
  }
}
