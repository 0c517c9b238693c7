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
 * Feeds the grid either the stored accounts or the remote items. Which one depends on the linked
 * state, and getCount and getView must use the same branch.
 */
public class DropboxGridAdapter extends BaseAdapter
{
    // /////////////////////////////
    // Class members
    // /////////////////////////////

    /** Inflater used to load the layout for each item */
    private LayoutInflater     inflater;

    /** Resource layout to be displayed for each item */
    private int                layoutId;

    /** Height of each item view */
    private int                thumbSize;
    
    final DropboxFragment fragment;

    // /////////////////////////////
    // Implementation
    // /////////////////////////////

    /**
     * Constructor for the adapter used by the grid view to display
     * contents
     * 
     * @param c context
     * @param rc resource layout for each item
     */
    public DropboxGridAdapter(DropboxFragment f, Context c, int rc)
    {
        super();
        fragment = f;
        
        layoutId = rc;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every row is 60 dp high, converted to pixels once at construction.
        thumbSize = ((xWriterActivity) fragment.getActivity()).dpToPx(60);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount()
    {
        if ( ((xWriterApplication) fragment.getActivity().getApplication()).dropbox.isUnlinked() )
            return fragment.accounts.size();

        return fragment.items.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int i)
    {
        // Returns the position itself rather than the object. Row data is read straight from the
        // fragment's lists.
        return i;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int i)
    {
        return i;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        if ( v == null )
        {
            // Inflated without a parent, so row layout params are set here. Reused rows keep the
            // ones set when they were first inflated.
            v = inflater.inflate(layoutId, null);
            v.setLayoutParams(new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, thumbSize ));
        }
        // The row layout must contain icon, label and description views; getView uses all three.
        ImageView image = (ImageView) v.findViewById(R.id.icon);
        TextView label = (TextView) v.findViewById(R.id.label);
        
        if ( ((xWriterApplication) fragment.getActivity().getApplication()).dropbox.isUnlinked() )
        {
            DropboxAccount a = (DropboxAccount) fragment.accounts.get(position);

            image.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_dropbox));
                        
            label.setText(R.string.dropbox);
            
            TextView desc = (TextView) v.findViewById(R.id.description);
            desc.setText(a.name);
        }
        else
        {
            DropboxItem di = (DropboxItem) fragment.items.get(position);

            // Set icon
            if ( di.isFolder )
                ((xWriterActivity) fragment.getActivity()).loadImage( FileUtils.getColorResId(fragment.folderStyle) , image);
            else
                image.setImageDrawable(null);

            label.setText(di.name);

            // Set descriptor
            TextView desc = (TextView) v.findViewById(R.id.description);
            desc.setText(di.getDescription());
        }

        return v;
    }
}
