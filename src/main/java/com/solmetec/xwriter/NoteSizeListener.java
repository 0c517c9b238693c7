package com.solmetec.xwriter;

import com.solmetec.xwriter.editor.OnHeightChangedListener;

class NoteSizeListener implements OnHeightChangedListener {
  final NotePageFragment fragment;

  NoteSizeListener(NotePageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onHeightChanged(int h) {
    // Height changes can arrive when no activity instance is set, and these are ignored.
    if (NoteActivity.instance == null) {
      return;
    }
    // Popups are dismissed only when the height actually changes. The last height seen is stored
    // in lastEditorHeight.
    if (NoteActivity.instance.lastEditorHeight != h) {
      NoteActivity.instance.dismissHomePopup();
      NoteActivity.instance.dismissSuggestionPopup();
      NoteActivity.instance.lastEditorHeight = h;
    }
  }
}
