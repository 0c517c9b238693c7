/*
 * Loads an image for an ImageView off the UI thread. doInBackground waits while the activity's
 * waiting flag is set, then takes the drawable from the activity's bitmap cache or decodes it from
 * a resource id, and caches the result. onPostExecute shows the drawable only if the view still
 * exists and is still bound to this task. The view is held through a weak reference, so a pending
 * task does not keep it alive.
 */
package com.solmetec.xwriter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solmetec.xwriter.a.CompatBitmapDrawable;
import com.solmetec.xwriter.a.SdkVersion;

import java.lang.ref.WeakReference;

class BitmapWorkerTask extends AsyncTask {
	private final WeakReference imageViewRef;

	private Object key;
	final xWriterActivity activity;

	public BitmapWorkerTask(xWriterActivity activity, ImageView imageView) {
		this.imageViewRef = new WeakReference(imageView);
		this.activity = activity;
	}

	// The view is only returned while this task is still the one bound to it.
	private ImageView getImageView() {
		ImageView imageView = (ImageView) imageViewRef.get();
		if (this == xWriterActivity.getLoadingTask(imageView))
			return imageView;
		return null;
	}

	protected BitmapDrawable loadDrawable(Object... params) {
		// params[0] must be an Integer resource id, because it is cast to one for decoding; its
		// string form is the cache key.
		this.key = params[0];
		String key = String.valueOf(this.key);

		synchronized (this.activity.lock) {
			// Sleeps on the activity's shared lock until waiting is cleared or this task is
			// cancelled; the notifyAll in finishCancelled is one wake-up that lets cancelled tasks
			// leave this loop.
			while (this.activity.waiting && !isCancelled()) {
				try {
					this.activity.lock.wait();
				} 
				catch (InterruptedException e) {
					// Do nothing, keep going
				}
			}
		}
		
		Bitmap bmp = null;
		// Both lookups re-check cancellation, the view binding and the paused flag, so abandoned
		// work skips cache and decode and ends with null.
		if ((this.activity.bitmapCache != null) && !isCancelled() && (getImageView() != null && !activity.paused)) 
			bmp = this.activity.bitmapCache.getBitmapFromCache(key);

		if ((bmp == null) && !isCancelled() && (getImageView() != null && !activity.paused)) 
			bmp = xWriterActivity.decodeResourceBitmap(activity.getResources(), (Integer) this.key);

		if (bmp != null) {
			final BitmapDrawable drawable;

			// Platforms that are not new enough get CompatBitmapDrawable; either way the result is
			// cached under the same string key.
			if (SdkVersion.isNewApi()) {
				drawable = new BitmapDrawable(activity.getResources(), bmp);
			}
			else {
				drawable = new CompatBitmapDrawable(activity.getResources(), bmp);
			}

			if (this.activity.bitmapCache != null) 
				this.activity.bitmapCache.addBitmapToCache(key, drawable);

			return drawable;
		}

		return null;
	}

	protected void showDrawable(BitmapDrawable value) {
		// A result that arrives after cancellation or while the activity is paused is dropped
		// rather than shown.
		if (isCancelled() || activity.paused)
			value = null;

		ImageView imageView = getImageView();
		if (value != null && imageView != null) 
			imageView.setImageDrawable(value);
	}

	@SuppressLint("NewApi")
	protected void finishCancelled(BitmapDrawable value) {
		super.onCancelled(value);

		synchronized (this.activity.lock) {
			// Wakes every task blocked in loadDrawable so each one re-checks its loop condition.
			this.activity.lock.notifyAll();
		}
	}

	@Override
    protected Object doInBackground(Object... params) {
	    return loadDrawable(params);
    }

	@Override
    protected void onCancelled(Object value) {
	    finishCancelled((BitmapDrawable) value);
    }

	@Override
    protected void onPostExecute(Object value) {
	    showDrawable((BitmapDrawable) value);
    }
	
}
