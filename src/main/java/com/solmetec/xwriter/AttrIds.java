package com.solmetec.xwriter;

/**
 * Attribute sets read with obtainStyledAttributes; each field is the R.styleable array of the same name.
 */
public final class AttrIds {
    public static final int[] galleryStyle   = R.styleable.galleryStyle;
    public static final int[] viewScrollbars = R.styleable.viewScrollbars;
}
