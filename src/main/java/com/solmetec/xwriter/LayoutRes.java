package com.solmetec.xwriter;

/**
 * Layout resources under the names the code uses.
 */
public final class LayoutRes {
    public static final int a                      = R.layout.a;
    public static final int charsetDialog          = R.layout.charsetDialog;
    public static final int dialog_name_input      = R.layout.dialog_name_input;
    public static final int dialog_password        = R.layout.dialog_password;
    public static final int dropbox_fragment       = R.layout.dropbox_fragment;
    public static final int dropbox_item           = R.layout.dropbox_item;
    public static final int fileListRow            = R.layout.fileListRow;
    public static final int gridItem               = R.layout.gridItem;
    public static final int h                      = R.layout.h;
    public static final int item                   = R.layout.item;
    public static final int layoutDialogEdit       = R.layout.layoutDialogEdit;
    public static final int layoutFileList         = R.layout.layoutFileList;
    public static final int listItem               = R.layout.listItem;
    public static final int mainActivity           = R.layout.mainActivity;
    public static final int note_list              = R.layout.note_list;
    public static final int options_fragment       = R.layout.options_fragment;
    public static final int pageGallery            = R.layout.pageGallery;
    public static final int pageListItem           = R.layout.pageListItem;
    public static final int pagePreview            = R.layout.pagePreview;
    public static final int passwordDialog         = R.layout.passwordDialog;
    public static final int seekBarDialog          = R.layout.seekBarDialog;
    public static final int slidingMenu            = R.layout.slidingMenu;
}
