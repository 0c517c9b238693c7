/*
 * When a gallery item is tapped, sends its position back to the calling activity with RESULT_OK
 * and closes the PageGallery.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final PageGallery gallery;

	GalleryItemClickListener(PageGallery gallery) {
		this.gallery = gallery;
	}

	@Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    	// Returns the tapped position under "RESULT_GALLERY_SEL".
    	Intent intent = new Intent();
    	intent.putExtra("RESULT_GALLERY_SEL", position);
        // setResult has to run before finish, or the caller does not receive the selection.
        gallery.setResult(Activity.RESULT_OK, intent);
        gallery.finish();
   }
}
