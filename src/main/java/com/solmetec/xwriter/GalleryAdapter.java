/*
 * Supplies PageGallery's grid with a fixed set of fourteen image items. The constructor stores the
 * gallery, gives it the context and reads one background resource from the galleryStyle styleable.
 * getView builds or reuses an ImageView that shows gallery.pageDrawables[position] over that
 * background. Each item and its id are simply its position.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GalleryAdapter extends BaseAdapter {
	final PageGallery gallery;
	int backgroundResId;
	
    public GalleryAdapter(PageGallery gallery, Context context) {
		this.gallery = gallery;
		// getView creates its ImageViews from gallery.context, so it has to be set here first.
		gallery.context = context;
		
		TypedArray typedArray = gallery.obtainStyledAttributes(R.styleable.galleryStyle);
	    // Reads the first attribute of galleryStyle. If it is missing, the value is 0, and
	    // setBackgroundResource(0) then leaves the item with no background.
	    this.backgroundResId = typedArray.getResourceId(0, 0);
        // Returns the TypedArray to the pool, so the id has to be read out before this line.
        typedArray.recycle();
	}

	@Override
    public int getCount() {
		// gallery.pageDrawables needs at least this many entries, or getView throws.
		return 14;
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;

        // Both branches set the background, scale type and drawable, so a reused view never keeps
        // the image of the position it showed before.
        if (convertView == null) {
       		ImageView imageView = new ImageView(this.gallery.context);
        	itemView = imageView;
        	imageView.setBackgroundResource(this.backgroundResId);
        	imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        	imageView.setImageDrawable(this.gallery.pageDrawables[position]);
        }
        else {
        	ImageView imageView = (ImageView)convertView;
        	itemView = convertView;
        	imageView.setBackgroundResource(this.backgroundResId);
        	imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        	imageView.setImageDrawable(this.gallery.pageDrawables[position]);
        }
        
        return itemView;
    }
}
