/*
 * Holds three hard-coded integer constants used as named ids.
 */
package com.solmetec.xwriter;

public final class ButtonIds {
	public static final int contextMenuId = 0x7F0D0004;
    public static final int galleryGridId = 0x7F0D0000;
    public static final int dialogButtonId = 0x7F0D0002; 
}
