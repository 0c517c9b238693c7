/*
 * Feeds a list view with one row per folder followed by one row per note of the fragment, or with
 * note rows alone while a search intent is active. getView picks the entry by position, highlights
 * it when that position is a key in the fragment's selected set, and fills its icon, title and
 * subtitle. Items and ids are the positions themselves, so callers map them back through the
 * fragment's lists.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class IconListAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private int highlightColor;
  /**
   * Fixed row height in pixels, applied to each newly inflated row.
   */
  private int itemHeight;
  private NoteListFragment fragment;

  public IconListAdapter(NoteListFragment frag, int height) {
    fragment = frag;
    highlightColor = fragment.getResources().getColor(R.color.selectionHighlight);
    inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    itemHeight = height;
  }

  @Override
  public int getCount() {
    // Folders come first: with 3 folders and 5 notes, positions 0 to 2 are folders and 3 to 7 are
    // notes.
    return (fragment.folders.size() + fragment.notes.size());
  }

  @Override
  public Object getItem(int position) {
    // Returns the position, not the entry.
    return (position);
  }

  @Override
  public long getItemId(int position) {
    return (position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    // Only a freshly inflated view gets the layout params; a recycled one keeps its own.
    if (v == null) {
      v = inflater.inflate(R.layout.listItem, null);
      v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
    }
    View b = (View) v.findViewById(R.id.itemFrame);
    ImageView iv = (ImageView) v.findViewById(R.id.icon);
    TextView tv;

    // In search results every position is a note, mapped through toNoteIndex, and the subtitle
    // shows its parent path instead of a date.
    if (((xWriterActivity) fragment.getActivity()).isSearchIntent()) {
      NoteEntry item = (NoteEntry) fragment.notes.get(fragment.toNoteIndex(position));
      if (fragment.selected.indexOfKey(position) >= 0) {
        b.setBackgroundColor(highlightColor);
      } else {
        b.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.itemBackground));
      }
      ((xWriterActivity) fragment.getActivity()).loadImage(FileUtils.getDefaultResId(item.width), iv);
      // A note with a non-empty password replaces the default icon just loaded.
      if (item.password != null && item.password.length() > 0) {
        ((xWriterActivity) fragment.getActivity()).loadImage(R.drawable.noteWithContentIcon, iv);
      }
      tv = (TextView) v.findViewById(R.id.title);
      tv.setText(item.name);
      tv = (TextView) v.findViewById(R.id.subtitle);
      tv.setText(item.parentPath);
    } else {
      int fc = fragment.folders.size();
      if (position < fc) {
        FolderEntry f = (FolderEntry) fragment.folders.get(position);
        if (fragment.selected.indexOfKey(position) >= 0) {
          b.setBackgroundColor(highlightColor);
        } else {
          b.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.itemBackground));
        }
        ((xWriterActivity) fragment.getActivity()).loadImage(FileUtils.getColorResId(f.style), iv);
        tv = (TextView) v.findViewById(R.id.title);
        tv.setText(f.fileName);
        tv = (TextView) v.findViewById(R.id.subtitle);
        // orderBy 0 shows the created date; any other value shows the modified date.
        tv.setText(((xWriterActivity) fragment.getActivity()).orderBy == 0 ? f.getFormattedCreatedDate() : f.getFormattedModifiedDate());
      } else {
        if (fragment.selected.indexOfKey(position) >= 0) {
          b.setBackgroundColor(highlightColor);
        } else {
          b.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.itemBackground));
        }
        // Positions from fc upward are notes; toNoteIndex maps each to the notes list.
        NoteEntry item = (NoteEntry) fragment.notes.get(fragment.toNoteIndex(position));
        // A non-empty password picks the content icon; otherwise item.width picks the default
        // icon.
        if (item.password != null && item.password.length() > 0) {
          ((xWriterActivity) fragment.getActivity()).loadImage(R.drawable.noteWithContentIcon, iv);
        } else {
          ((xWriterActivity) fragment.getActivity()).loadImage(FileUtils.getDefaultResId(item.width), iv);
        }
        tv = (TextView) v.findViewById(R.id.title);
        tv.setText(item.name);
        tv = (TextView) v.findViewById(R.id.subtitle);
        // orderBy 0 shows the created date; any other value shows the modified date.
        tv.setText(((xWriterActivity) fragment.getActivity()).orderBy == 0 ? item.getFormattedCreatedDate() : item.getFormattedModifiedDate());
      }
    }
    return (v);
  }
}
