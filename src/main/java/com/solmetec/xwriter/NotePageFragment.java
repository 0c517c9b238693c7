/*
 * One page of the note inside the activity's pager. The page number travels in the fragment
 * arguments and is read back in onCreate. The view step inflates an ETWriter and wires the size,
 * modified, selection and touch listeners to it. Each resume reloads that page's text and settings
 * from NoteActivity.instance, which must be non-null at onCreateView and onResume.
 */
package com.solmetec.xwriter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetec.xwriter.editor.ETWriter;

public class NotePageFragment extends Fragment {
  ETWriter editor;
  int pageNo;
  View rootView;

  static NotePageFragment newInstance(int page) {
    NotePageFragment f = new NotePageFragment();
    Bundle args = new Bundle();
    args.putInt("num", page);
    f.setArguments(args);
    return f;
  }

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);
    // The fragment is retained across configuration changes, so pageNo and the editor fields
    // outlive an activity restart.
    setRetainInstance(true);
    // With no arguments the fragment falls back to page 0.
    pageNo = getArguments() != null ? getArguments().getInt("num") : 0;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    rootView = inflater.inflate(R.layout.note_page, container, false);
    editor = (ETWriter) rootView.findViewById(R.id.editor);
    editor.setOnSizeChangedListener(new NoteSizeListener(this));
    editor.setOnModifiedListener(new NoteModifiedListener(this));
    editor.setOnSelListener(new NoteSelectionListener(this));
    editor.setOnTouchListener(new NoteTouchListener(this));
    editor.setKeyboardOptions(NoteActivity.instance.suggestionEnabled, NoteActivity.instance.capitalize);
    Log.d("NoteActivity", "onCreateView " + this + "pg " + pageNo);
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    System.gc();
    this.editor = null;
    this.rootView = null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Listeners are cleared before release, so the editor no longer calls objects that hold this
    // fragment once its view is gone.
    editor.setOnSizeChangedListener(null);
    editor.setOnModifiedListener(null);
    editor.setOnTouchListener(null);
    editor.setOnSelListener(null);
    editor.release();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Any selection in progress is ended when the page leaves the foreground.
    editor.endSelectionMode();
  }

  @Override
  public void onResume() {
    super.onResume();
    editor.setPageNo(pageNo);
    // The stored page text is loaded while undo is disabled; undo is enabled again only after the
    // text is in place.
    editor.setUndoable(false);
    editor.setText((CharSequence) NoteActivity.instance.pages.get(pageNo));
    editor.setUndoable(true);
    // The mode depends on both the activity's edit mode and whether a search is running.
    editor.setMode(NoteActivity.instance.editMode, NoteActivity.instance.isSearching());
    editor.setAttrEditor(NoteActivity.instance.pageSettings);
    editor.setKeyboardOptions(NoteActivity.instance.suggestionEnabled, NoteActivity.instance.capitalize);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Log.d("NoteActivity", "Fragment onSaveInstanceState");
  }
}
