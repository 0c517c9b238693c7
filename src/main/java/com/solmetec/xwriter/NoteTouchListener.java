/*
 * Closes the activity's home and suggestion popups whenever the editor is touched. Returning false
 * lets the editor still handle the event itself.
 */
package com.solmetec.xwriter;

import android.view.MotionEvent;
import android.view.View;

class NoteTouchListener implements View.OnTouchListener {
  final NotePageFragment fragment;

  NoteTouchListener(NotePageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (NoteActivity.instance != null) {
      NoteActivity.instance.dismissHomePopup();
      NoteActivity.instance.dismissSuggestionPopup();
    }
    return false;
  }
}
