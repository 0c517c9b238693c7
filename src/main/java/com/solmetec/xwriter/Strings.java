package com.solmetec.xwriter;

/**
 * More string resources named by the code; each field is the R.string field of the same name.
 */
public final class Strings {
    public static final int appName               = R.string.appName;
    public static final int cannotCreateDirectory = R.string.cannotCreateDirectory;
    public static final int dataPathPreferenceKey = R.string.dataPathPreferenceKey;
    public static final int dataPathSummary       = R.string.dataPathSummary;
    public static final int emptyName             = R.string.emptyName;
    public static final int fontSizeSummary       = R.string.fontSizeSummary;
    public static final int menuDelete            = R.string.menuDelete;
    public static final int menuRename            = R.string.menuRename;
    public static final int menuTransfer          = R.string.menuTransfer;
    public static final int menuTransferAlt       = R.string.menuTransferAlt;
    public static final int networkUnavailable    = R.string.networkUnavailable;
    public static final int pathPreferenceKey     = R.string.pathPreferenceKey;
    public static final int pdfPathSummary        = R.string.pdfPathSummary;
    public static final int rootPathPreferenceKey = R.string.rootPathPreferenceKey;
    public static final int rootPathSummary       = R.string.rootPathSummary;
    public static final int sendEmailTitle        = R.string.sendEmailTitle;
    public static final int versionLabel          = R.string.versionLabel;
}
