package com.solmetec.xwriter;

/**
 * View ids of the list rows, grids and menus under the names the code uses.
 */
public final class IdRes {
    public static final int M                      = R.id.M;
    public static final int aM                     = R.id.aM;
    public static final int description            = R.id.description;
    public static final int free_version_option    = R.id.free_version_option;
    public static final int grid                   = R.id.grid;
    public static final int icon                   = R.id.icon;
    public static final int itemFrame              = R.id.itemFrame;
    public static final int itemRoot               = R.id.itemRoot;
    public static final int label                  = R.id.label;
    public static final int sd_card_option         = R.id.sd_card_option;
    public static final int statusText             = R.id.statusText;
    public static final int storage_option         = R.id.storage_option;
    public static final int storage_option_divider = R.id.storage_option_divider;
    public static final int subtitle               = R.id.subtitle;
    public static final int subtitleText           = R.id.subtitleText;
    public static final int thumb                  = R.id.thumb;
    public static final int title                  = R.id.title;
    public static final int titleText              = R.id.titleText;
}
