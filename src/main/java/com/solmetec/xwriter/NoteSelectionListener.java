/*
 * Turns off pager swiping while the editor is selecting text and turns it back on when selection
 * ends; NoteActivity.instance must be non-null.
 */
package com.solmetec.xwriter;

import com.solmetec.xwriter.editor.OnSelectionListener;

class NoteSelectionListener implements OnSelectionListener {
  final NotePageFragment fragment;

  NoteSelectionListener(NotePageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSelectionChanged(boolean selecting) {
    NoteActivity.instance.pager.setPagingEnabled(!selecting);

  }
}
