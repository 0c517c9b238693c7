/*
 * Feeds PagePreview's page texts to a grid as thumbnails. getCount follows preview.pageTexts.
 * getView inflates or reuses the item layout, then sets up its ThumbTextView with the template's
 * ruling and text color, a "Page N" label, the preview drawable, typeface, color, padding and the
 * page's text. Every value is read from the preview when each view is drawn. So when code edits
 * pageTexts and then calls notifyDataSetChanged, the grid is redrawn from current data.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class PageListAdapter extends BaseAdapter {
	final PagePreview preview;
	private int layoutResId;
    private LayoutInflater inflater;

    public PageListAdapter(PagePreview preview, Context context, int layoutResId) {
		this.preview = preview;
		this.layoutResId = layoutResId;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    @Override
    public int getCount() {
		// The count reads pageTexts directly, so any code that edits that list must call
		// notifyDataSetChanged afterwards.
		return this.preview.pageTexts.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		int pageNumberLeft;
		
        // pageTemplate must be a valid index into marginLineStyles, ruledStyles and textColors.
        // Marked styles get a left padding of 35 instead of 15.
        pageNumberLeft = (PageStyles.marginLineStyles[this.preview.pageTemplate]) ? 35 : 15;

        if (convertView == null) {
        	// Inflating with a null parent drops the layout params of the XML root, so they are
        	// set right after to the preview's column width and item height.
        	convertView = this.inflater.inflate(this.layoutResId, null);
        	convertView.setLayoutParams(new AbsListView.LayoutParams(this.preview.columnWidth, this.preview.itemHeight));
        	
            ThumbTextView thumbView = (ThumbTextView)convertView.findViewById(R.id.thumbText);
            // Labels count from 1: position 0 shows "Page 1".
            thumbView.configure(PageStyles.ruledStyles[this.preview.pageTemplate], PageStyles.textColors[this.preview.pageTemplate], true, "Page " + Integer.toString(position + 1));
            thumbView.setBackgroundDrawable(this.preview.previewDrawable);
            thumbView.setTypeface(TypefaceCache.getTypeface(this.preview.typeFace));
            thumbView.setTextColor(this.preview.textColor);
            // Padding is 24 at top and bottom and 15 on the right. The left side is 35 or 15, as
            // chosen above.
            thumbView.setPadding(pageNumberLeft, 24, 15, 24);
            thumbView.setText(this.preview.pageTexts.get(position));
        }
        else {
            // A reused view keeps the layout params it was given, but it is fully reconfigured
            // because it may have shown another page.
            ThumbTextView thumbView = (ThumbTextView)convertView.findViewById(R.id.thumbText);
            thumbView.configure(PageStyles.ruledStyles[this.preview.pageTemplate], PageStyles.textColors[this.preview.pageTemplate], true, "Page " + Integer.toString(position + 1));
            thumbView.setBackgroundDrawable(this.preview.previewDrawable);
            thumbView.setPadding(pageNumberLeft, 24, 15, 24);
            thumbView.setTypeface(TypefaceCache.getTypeface(this.preview.typeFace));
            thumbView.setTextColor(this.preview.textColor);
            thumbView.setText(this.preview.pageTexts.get(position));
        }
        
        return convertView;
    }
}
