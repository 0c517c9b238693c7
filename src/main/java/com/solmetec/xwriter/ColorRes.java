package com.solmetec.xwriter;

/**
 * Color resources; each field is the R.color field of the same name.
 */
public final class ColorRes {
    public static final int selectionHighlight = R.color.selectionHighlight;
}
