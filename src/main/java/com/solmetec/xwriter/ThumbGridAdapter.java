/*
 * Feeds a grid with one cell per folder followed by one cell per note of the fragment,
 * highlighting cells whose position is a key in the fragment's selected set. Folder cells, and
 * note cells with a non-empty password, show only a background image with the preview hidden and
 * blank. Other notes get a ThumbTextView preview styled from the note's own fields. Items and ids
 * are the positions themselves.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ThumbGridAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private int highlightColor;
  private NoteListFragment fragment;

  public ThumbGridAdapter(NoteListFragment frag) {
    fragment = frag;
    highlightColor = fragment.getResources().getColor(R.color.selectionHighlight);
    inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return (fragment.folders.size() + fragment.notes.size());
  }

  @Override
  public Object getItem(int position) {
    return (position);
  }

  @Override
  public long getItemId(int position) {
    return (position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    int folderCount = fragment.folders.size();
    if (v == null) {
      v = inflater.inflate(R.layout.gridItem, null);
      // New cells get a fixed size of 190 by 308 pixels; recycled cells keep theirs.
      v.setLayoutParams(new AbsListView.LayoutParams(190, 308));
    }
    View b = (View) v.findViewById(R.id.itemFrame);
    TextView tv;
    ThumbTextView tt = (ThumbTextView) v.findViewById(R.id.thumb);
    // Positions below the folder count are folders; the rest map to notes through toNoteIndex.
    if (position < folderCount) {
      FolderEntry f = (FolderEntry) fragment.folders.get(position);
      if (fragment.selected.indexOfKey(position) >= 0) {
        b.setBackgroundColor(highlightColor);
      } else {
        b.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.itemBackground));
      }
      // Folder cells hide the preview, use a button image chosen by style, and clear the text.
      tt.hide();
      ((xWriterActivity) fragment.getActivity()).loadBackground(FileUtils.getButtonResId(f.style), tt);
      tt.setText("");
      tv = (TextView) v.findViewById(R.id.title);
      tv.setText(f.fileName);
      tv = (TextView) v.findViewById(R.id.subtitle);
      // orderBy 0 shows the created date; any other value shows the modified date.
      if (((xWriterActivity) fragment.getActivity()).orderBy == 0) {
        tv.setText(f.getFormattedCreatedDate());
      } else {
        tv.setText(f.getFormattedModifiedDate());
      }
    } else {
      NoteEntry item = (NoteEntry) fragment.notes.get(fragment.toNoteIndex(position));
      if (fragment.selected.indexOfKey(position) >= 0) {
        b.setBackgroundColor(highlightColor);
      } else {
        b.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.itemBackground));
      }
      // A note without a password gets a styled preview. item.width indexes the PageStyles arrays, so
      // it must lie within their range.
      if (item.password == null || item.password.length() <= 0) {
        // The label is item.fontIndex, a space and the page-count suffix, so a value of 3 gives "3
        // " followed by that string.
        tt.configure(PageStyles.ruledStyles[item.width], PageStyles.textColors[item.width], false, new StringBuilder(Integer.toString(item.fontIndex)).append(" ").append(fragment.getResources().getString(R.string.pageCountSuffix)).toString());
        ((xWriterActivity) fragment.getActivity()).loadBackground(FileUtils.getItemResId(item.width), tt);
        // The typeface is looked up from item.margin, and the text color is taken from
        // item.gravity.
        tt.setTypeface(TypefaceCache.getTypeface(item.margin));
        tt.setTextColor(item.gravity);
        tt.setText(item.title);
      } else {
        // A note with a password shows a fixed thumbnail image and no text.
        tt.hide();
        ((xWriterActivity) fragment.getActivity()).loadBackground(R.drawable.noteWithContentThumb, tt);
        tt.setText("");
      }
      tv = (TextView) v.findViewById(R.id.title);
      tv.setText(item.name);
      tv = (TextView) v.findViewById(R.id.subtitle);
      if (((xWriterActivity) fragment.getActivity()).orderBy == 0) {
        tv.setText(item.getFormattedCreatedDate());
      } else {
        tv.setText(item.getFormattedModifiedDate());
      }
    }
    return (v);
  }
}
