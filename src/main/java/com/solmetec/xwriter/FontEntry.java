/*
 * Pairs an iText Font with a file name string, exposed both as public fields and through getters.
 */
package com.solmetec.xwriter;

import com.lowagie.text.Font;

public class FontEntry
{

    public Font font;
    public String fileName;

    FontEntry(Font font1, String s)
    {
        font = font1;
        fileName = s;
    }

    Font getFont()
    {
        return font;
    }

    String getFileName()
    {
        return fileName;
    }
}
