package com.solmetec.xwriter;

/**
 * XML resources; each field is the R.xml field of the same name.
 */
public final class XmlResources {
    public static final int settings = R.xml.settings;
}
