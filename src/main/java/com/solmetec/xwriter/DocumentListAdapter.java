/*
 * Adapter that fills a list with rows for the fragment: when the application's account store is at
 * root it lists the fragment's accounts as folder rows, otherwise it lists the fragment's file
 * items. getCount and getView both check isRoot, so the row count and the list that a position
 * indexes come from the same source. Row views are inflated at a fixed height and reused when the
 * list passes one back.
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

public class DocumentListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int selectedColor;
    private BoxFolderFragment fragment;
    /**
     * Pixel height given to every newly inflated row through its layout params.
     */
    private int itemHeight;

    public DocumentListAdapter(BoxFolderFragment doc, int itemHeight, int selectedColor) {
        fragment = doc;
        this.selectedColor = selectedColor;
        inflater = (LayoutInflater)
                        fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        // The same isRoot check as in getView, so each position stays within the list that getView
        // reads.
        return ((xWriterApplication)fragment.getActivity().getApplication()).accountStore.isRoot() ? fragment.accounts.size() : fragment.items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the account or file; callers get only the index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        View row = null;
        ImageView icon = null;
        TextView title = null;
        TextView subtitle = null;
        TextView status = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item, null);
            // Inflating with a null parent leaves no layout params, so the fixed height is set
            // here; recycled rows keep the params they already have.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }
        row = convertView.findViewById(R.id.itemRoot);
        icon = (ImageView) convertView.findViewById(R.id.icon);
        title = (TextView) convertView.findViewById(R.id.titleText);
        subtitle = (TextView) convertView.findViewById(R.id.subtitleText);
        status = (TextView) convertView.findViewById(R.id.statusText);

        if(((xWriterApplication)fragment.getActivity().getApplication()).accountStore.isRoot()){
            // Root mode: each account's path is the title, and the subtitle and status are cleared
            // so recycled rows show no old text.
            NamedPath namedPath= fragment.accounts.get(position);
            row.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.itemBackground));
            icon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.folderIcon));
            title.setText(namedPath.path);
            subtitle.setText("");
            status.setText("");
        }else{
            FileInfo file = fragment.items.get(position);
            title.setText(file.name);
            // Set selected state background
            if (fragment.selection.indexOfKey(position) >= 0) {
                row.setBackgroundColor(selectedColor);
            } else {
                row.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.itemBackground));
            }
            if (((xWriterApplication)fragment.getActivity().getApplication()).getRegistry().isRemoteMode()) {
                // Remote mode shows the parent path, no icon, and hides the status.
                subtitle.setText(file.parentPath);
                icon.setImageDrawable(null);
                status.setVisibility(View.GONE);
            } else {
                subtitle.setText(file.getLocation());
                // Folders show an icon from folderStyle and no size.
                if (file.isFolder) {
                    ((xWriterActivity)fragment.getActivity()).loadImage(
                            FileUtils.getColorResId(fragment.folderStyle), icon);
                    status.setText("");
                } else {
                    ((xWriterActivity)fragment.getActivity()).loadImage(
                            FileUtils.getFileTypeId(file.name), icon);
                    status.setText(file.formatSize());
                }
            }
        }
        return convertView;
    }
}
