package com.solmetec.xwriter;

/**
 * This value must stay in step with its resource ID.
 */
public final class MenuIds {
    public static final int selectionHighlightColorId = 0x7F0A0018;
}
