/*
 * Holds two hard-coded integer constants used as named dimension ids.
 */
package com.solmetec.xwriter;

public final class DimenIds {
    public static final int thumbnailMarginId         = 0x7F07005B;
    public static final int thumbnailPaddingId        = 0x7F07005A;
}
