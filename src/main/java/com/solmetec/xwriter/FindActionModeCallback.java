/*
 * Drives the find bar shown as an action mode over NoteActivity. Creating the mode adds Prev and
 * Next items with ids 0 and 1. Clicking either one reads the query from the custom view's
 * find_text field and passes it to the activity's findPrevious or findNext. Ending the mode hides
 * the soft keyboard, clears the activity's actionMode, shows the toolbar again, leaves all-search
 * mode and resets the search cache.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

final class FindActionModeCallback implements ActionMode.Callback {
  Context context;
  final NoteActivity activity;

  FindActionModeCallback(NoteActivity a, Context c) {
    this.activity = a;
    this.context = c;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    // The custom view set on the mode must contain a find_text EditText, or this cast and the text
    // read fail.
    EditText findEdit = (EditText) mode.getCustomView().findViewById(R.id.find_text);
    String find = findEdit.getText().toString();
    int itemId = item.getItemId();
    if (itemId == 0) {
      // The query is lowercased only when the activity is not case sensitive; otherwise it is
      // passed exactly as typed.
      if (!activity.caseSensitive) {
        find = find.toLowerCase();
      }
      activity.findPrevious(find);
    } else if (itemId == 1) {
      if (!activity.caseSensitive) {
        find = find.toLowerCase();
      }
      activity.findNext(find);
    }
    return true;
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    // The ids 0 and 1 given here are the ones onActionItemClicked tests, so they must stay in
    // step.
    menu.add(0, 0, 0, "Prev").setIcon(R.drawable.ic_find_prev).setShowAsAction(
        MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add(0, 1, 0, "Next").setIcon(R.drawable.ic_find_next).setShowAsAction(
        MenuItem.SHOW_AS_ACTION_ALWAYS);
    return true;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    // The window token of the find field is used to hide the keyboard that was opened for it.
    View view = mode.getCustomView().findViewById(R.id.find_text);
    ((InputMethodManager) activity.getSystemService (Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow (view.getWindowToken (), 0);
    activity.actionMode = null;
    activity.setToolbarVisible(true);
    activity.setAllSearchMode(false);
    // A cache index of -1 together with a null cache leaves no search results from this session
    // behind.
    activity.searchCacheIndex = -1;
    activity.searchCache = null;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Returning false reports that the menu was not changed, so the two items from
    // onCreateActionMode stay as built.
    return false;
  }
}
