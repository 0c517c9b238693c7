package com.solmetec.xwriter;

/**
 * String-array resources; each field is the R.array field of the same name.
 */
public final class StringArrays {
    public static final int marginNames      = R.array.marginNames;
    public static final int orientationNames = R.array.orientationNames;
    public static final int sizeNames        = R.array.sizeNames;
}
