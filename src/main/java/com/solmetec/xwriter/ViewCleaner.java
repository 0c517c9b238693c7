/*
 * Tears down a view tree depth first. For each view it drops listeners, drawable callbacks, the
 * background, animation, description and tag, recycles the bitmap of an image view and destroys a
 * web view, then empties each group of its children. clearView swallows any exception from the
 * whole walk, and most single steps have their own catch so one failing setter does not stop the
 * rest. After this runs, the views and their recycled bitmaps must not be drawn or reused.
 */
package com.solmetec.xwriter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

// Tries to properly recycle resources for a view
public class ViewCleaner {
	
	/**
	 * Null is ignored. The root is released first, then its descendants through clearViewGroup.
	 */
	public static void clearView(View root) {
		if (root == null)
			return;
		
		try {
	           releaseViewResources(root);

	           if (root instanceof ViewGroup) {
	              clearViewGroup((ViewGroup) root);
	              
	           }
	           
		} catch (Exception e) {
	           
	     } 
	}

	// Clear all items for a view group
	static void clearViewGroup(ViewGroup group) {
		// The count is read once; children are removed only after the loop, so the indexes stay
		// valid while iterating.
		int childCount = group.getChildCount();
	
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
	
			releaseViewResources(child);
	
			if (child instanceof ViewGroup) {
				clearViewGroup((ViewGroup) child);
			}
		}
	
		try {
			// Children are detached only after each one, and its own subtree, has been cleaned.
			group.removeAllViews();
		} catch (Exception e) {
	    } 
	}

	// Clear resources for a view
	private static void releaseViewResources(View view) {
		  
		 try {
			 view.setOnClickListener(null);
		 } catch (Exception e) {
		 } 
		 
		 try {
			 view.setOnCreateContextMenuListener(null);
		 } catch (Exception e) {
		 } 
		 
		 try {
			 view.setOnFocusChangeListener(null);
		 } catch (Exception e) {
		 } 
		 
		 try {
			 view.setOnKeyListener(null);
		 } catch (Exception e) {
		 } 
		 
		 try {
			 view.setOnLongClickListener(null);
		 } catch (Exception e) {
		 } 
		 
		 try {
			 view.setOnClickListener(null);
		 } catch (Exception e) {
		 } 
		 
		 try {
			 view.setTouchDelegate(null);
		 } catch (Exception e) {
		 } 

		 // Unhooks the background drawable's callback to this view.
		 Drawable d = view.getBackground();
	     if (d != null) {
	         try {
	         	d.setCallback(null);
	         } catch (Exception e) {
	         } 
	     }
	     
	     if (view instanceof ImageView) {
	       ImageView img = (ImageView) view;
	       
	       d = img.getDrawable();
	       
	       if (d != null)
	                d.setCallback(null);
	
	       // The bitmap is recycled, so any other view or cache sharing it can no longer draw it.
	       // This block has no catch of its own, so a failure here stops the walk and lands in
	       // clearView's catch.
	       if (d instanceof BitmapDrawable) {
	                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
	                bitmap.recycle();
	       }
	
	       img.setImageDrawable(null);
		} else if (view instanceof WebView) {

				((WebView) view).destroyDrawingCache();

				((WebView) view).destroy();
				
		}

	   
	   try {
		   
		   view.setBackgroundDrawable(null);
	   } catch (Exception e) {
	   } 
	   
	   try {
		    view.setAnimation(null);
	   } catch (Exception e) {
	   } 
	   
	   try {
		    view.setContentDescription(null);
	   } catch (Exception e) {
	   } 
	   try {
			view.setTag(null);  
	   } catch (Exception e) {
	   } 
	}
}
