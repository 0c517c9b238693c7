package com.solmetec.xwriter.a;

import android.os.Build;

/**
 * Platform version checks.
 */
public class SdkVersion {

    /**
     * True from Honeycomb (API 11) on, where a plain BitmapDrawable is used.
     */
    public static boolean isNewApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
