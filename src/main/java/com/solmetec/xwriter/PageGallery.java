/*
 * Renders a thumbnail for each of the 14 page styles and shows them in a Gallery. buildPageImages
 * reads the background, text colour, ruling flag and margin-line flag from the PageStyles arrays
 * at the same index, so each of those arrays needs at least 14 entries. The bitmaps are owned here
 * and recycled in onDestroy, and each drawable wraps one of them.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Gallery;

public class PageGallery extends Activity {
	Context context;
	
	/**
	 * One slot per page style; the loop in buildPageImages fills all 14.
	 */
	Bitmap[] pageBitmaps = new Bitmap[14];
	Drawable[] pageDrawables = new Drawable[14];

	void buildPageImages() {
		Paint p = new Paint();
	    Canvas c = new Canvas();
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    p.setStyle(Style.FILL);
	    int s = 0;
	    Rect r = new Rect(0,0,0,0);
	    for (int i = 0; i < 14; i++) {
		    
		    s = 0;
		    // create a 190x250 RGB565 thumbnail bitmap
		    pageBitmaps[i] = Bitmap.createBitmap(190, 250, Bitmap.Config.RGB_565);
		    c.setBitmap(pageBitmaps[i]);
		    c.drawColor(PageStyles.pageBackgrounds[i]);
		    p.setColor(PageStyles.textColors[i]);
		    if (PageStyles.ruledStyles[i]) {
			    p.setColor(PageStyles.textColors[i]);
			    // Draws 18 one-pixel rules 10 px apart, from y = 40 down to y = 210.
			    for (int j = 0; j < 18; j++) {
			    	c.drawRect(0, 40+s, 190, 41+s, p);
			    	s += 10;
			    }
		    }
		    if (PageStyles.marginLineStyles[i]) {
		    	p.setColor(0xffa00000);
		    	// Two one-pixel red lines at x = 30 and x = 33 form a double margin.
		    	r.set(30, 0, 31, 250);
		    	c.drawRect(r, p);
		    	r.set(33, 0, 34, 250);
		    	c.drawRect(r, p);
		    }

		    // use the Drawable setTargetDensity to scale smaller/larger screens
		    pageDrawables[i] = new BitmapDrawable(pageBitmaps[i]);
		    ((BitmapDrawable)pageDrawables[i]).setTargetDensity(dm);
	    }
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pageGallery);
		buildPageImages();
		Gallery g = (Gallery) findViewById(R.id.galleryView);
		g.setUnselectedAlpha(1.0f);
		g.setHorizontalFadingEdgeEnabled(false);
		g.setAdapter(new GalleryAdapter(this, this));
		g.setOnItemClickListener(new GalleryItemClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for(int i = 0, j = pageBitmaps.length; i < j; i++) {
			// Every slot is expected to hold a bitmap, which is true once onCreate has run
			// buildPageImages.
			pageBitmaps[i].recycle();
			pageBitmaps[i] = null;
		}
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

}
