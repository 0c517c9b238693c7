package com.solmetec.xwriter;

/**
 * This value must keep matching its resource ID.
 */
public final class LayoutIds {
    public static final int shadowWidthId         = 0x7F0B0011;
}
