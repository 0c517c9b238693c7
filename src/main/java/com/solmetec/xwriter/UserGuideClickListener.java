/*
 * On a dialog click this asks the activity for the user guide's path. When a path comes back, it
 * shows the path in a short message and opens the file as a PDF. When none comes back, it shows a
 * long toast.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class UserGuideClickListener implements DialogInterface.OnClickListener  {
	
	final xWriterActivity activity;

	UserGuideClickListener(xWriterActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// getUserGuidePath returns null on failure. On success the path is shown and the PDF is opened.
		String fileName = activity.getUserGuidePath();
		
		if (fileName != null) {
			// The resource text is joined directly to the path with no separator added.
			String meg = new String(activity.getResources().getString(R.string.bv)+fileName);
			activity.showShortText(meg);
			
			// The same path that was just shown is the one handed to the PDF viewer.
			FileUtils.openPdf(activity, fileName);
		} else 
			activity.showLongToast(R.string.ak);
	}
}
