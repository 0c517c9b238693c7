package com.solmetec.xwriter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binds each entry of the fragment's items list to a row view, highlighting rows whose position is
 * a key in the fragment's selectedItems. It holds no copy of the entries: getCount and getView
 * read fragment.items on each call, and getItem and getItemId both return the position itself. Row
 * text and icon depend on whether the activity was started for search.
 */
public class FileListAdapter extends BaseAdapter {
    private FileListFragment fragment;
    private int highlightColor;
    private LayoutInflater inflater;
    private int rowHeight;

    /**
     * Create and initialize the file list adapter
     * @param fragment the current file list fragment shown to the user
     * @param rowHeight the adapter row height
     * @param highlightColor background color of selected rows
     */
    public FileListAdapter(FileListFragment fragment,int rowHeight, int highlightColor) {
        this.fragment = fragment;
        this.highlightColor = highlightColor;
        // Needs the fragment already attached to an activity, since the inflater comes from
        // getActivity().
        this.inflater = (LayoutInflater) this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rowHeight = rowHeight;
    }

    @Override
    public int getCount() {
        return fragment.items.size();
    }

    @Override
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int itemid) {
        return itemid;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Recycled rows keep their layout. The height is set only when a row is inflated.
        if (row == null) {
            row = this.inflater.inflate(R.layout.fileListRow, null);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
        }
        View rowBkg = row.findViewById(R.id.rowBackground);
        FileSizeInfo fileItem = fragment.items.get(position);
        ImageView iconView = (ImageView) row.findViewById(R.id.fileIcon);
        TextView subLabel = (TextView) row.findViewById(R.id.fileSize);
        TextView mainLabel = (TextView) row.findViewById(R.id.fileName);
        TextView path = (TextView) row.findViewById(R.id.fileDetails);
        mainLabel.setText(fileItem.name);
        // The presence of the key decides the highlight, whatever boolean is stored for it.
        if (fragment.selectedItems.indexOfKey(position)>=0) {
            rowBkg.setBackgroundColor(this.highlightColor);
        } else {
            // The default background is set back explicitly because a recycled row may still carry
            // another position's highlight.
            rowBkg.setBackgroundDrawable(this.fragment.getResources().getDrawable(R.drawable.listRowBackground));
        }
        // Search results show their folder path and no size label.
        if (((xWriterActivity) fragment.getActivity()).isSearchIntent()) {
            path.setText(fileItem.parentPath);
            ((xWriterActivity) fragment.getActivity()).loadImage(FileUtils.getFileTypeId(fileItem.name), iconView);
            subLabel.setVisibility(View.GONE);
        } else {
            path.setText(fileItem.getFormattedModifiedDate());
            if (fileItem.isFolder) {
                ((xWriterActivity) fragment.getActivity()).loadImage(FileUtils.getColorResId(fragment.folderStyle), iconView);
                subLabel.setText("");
            } else {
                ((xWriterActivity) fragment.getActivity()).loadImage(FileUtils.getFileTypeId(fileItem.name), iconView);
                subLabel.setText(fileItem.formatSize());
            }
        }
        return row;
    }
}
