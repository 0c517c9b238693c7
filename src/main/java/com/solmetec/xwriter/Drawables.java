package com.solmetec.xwriter;

/**
 * More drawable resources; each field is the R.drawable field of the same name.
 */
public final class Drawables {
    public static final int deleteIcon      = R.drawable.deleteIcon;
    public static final int renameIcon      = R.drawable.renameIcon;
    public static final int transferAltIcon = R.drawable.transferAltIcon;
    public static final int transferIcon    = R.drawable.transferIcon;
}
