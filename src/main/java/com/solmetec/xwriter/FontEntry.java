package com.solmetec.xwriter;

import com.lowagie.text.Font;

public class FontEntry
{

    public Font font;
    public String text;

    FontEntry(Font font1, String s)
    {
        font = font1;
        text = s;
    }

    Font getFont()
    {
        return font;
    }

    String getText()
    {
        return text;
    }
}
