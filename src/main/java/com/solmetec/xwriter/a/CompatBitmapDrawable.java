/*
 * A BitmapDrawable subclass that adds no behaviour; its constructor passes the resources and
 * bitmap to the superclass.
 */
package com.solmetec.xwriter.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable used for cached bitmaps before Honeycomb.
 */
public class CompatBitmapDrawable extends BitmapDrawable {

    public CompatBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
