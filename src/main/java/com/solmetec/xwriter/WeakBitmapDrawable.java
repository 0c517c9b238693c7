/*
 * A bitmap drawable that holds the BitmapWorkerTask it was made for only through a weak reference,
 * so it does not keep that task alive. getTarget returns null once the task has been collected.
 */
package com.solmetec.xwriter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class WeakBitmapDrawable extends BitmapDrawable {
	
	private final WeakReference reference;
	
	public WeakBitmapDrawable(Resources resources, Bitmap bitmap, BitmapWorkerTask target) {
		super(resources, bitmap);
		reference = new WeakReference<BitmapWorkerTask>(target);
	}

	public BitmapWorkerTask getTarget() {
		return (BitmapWorkerTask)reference.get();
	}
}
