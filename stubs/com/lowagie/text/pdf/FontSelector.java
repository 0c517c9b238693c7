/*
 * Stand-in for com.lowagie.text.pdf.FontSelector of the itext that xWriter was written for. It
 * shadows the class of the same name in itext 2.1.7, which lacks size, setFontSizeColor and
 * getBaseFont. Only the members that xWriter calls are here.
 */
package com.lowagie.text.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;

import java.util.ArrayList;
import java.util.List;

public class FontSelector {
    /** The fonts in the order they were added; earlier fonts win. */
    protected List<Font> fonts = new ArrayList<Font>();
    /** itext's built-in Helvetica, used while no font was added (no font files found). */
    protected Font defaultFont = new Font(Font.HELVETICA);

    public FontSelector() {
    }

    public void addFont(Font font) {
        fonts.add(font);
    }

    public int size() {
        return fonts.size();
    }

    public BaseFont getBaseFont(int index) {
        return fonts.isEmpty() ? defaultFont.getCalculatedBaseFont(false) : fonts.get(index).getBaseFont();
    }

    /** Sets the same size and colour on every font added so far, and on the default font. */
    public void setFontSizeColor(float size, int red, int green, int blue) {
        defaultFont.setSize(size);
        defaultFont.setColor(red, green, blue);
        for (Font font : fonts) {
            font.setSize(size);
            font.setColor(red, green, blue);
        }
    }

    /**
     * Splits text into runs, each run set in the first font whose BaseFont has a glyph for its
     * characters. A character that no font has (a line break, say) stays in the current run.
     */
    public Phrase process(String text) {
        Phrase phrase = new Phrase();
        StringBuilder run = new StringBuilder();
        Font runFont = null;
        int i = 0;
        while (i < text.length()) {
            int c = text.codePointAt(i);
            Font found = null;
            for (Font font : fonts) {
                BaseFont bf = font.getBaseFont();
                if (bf != null && bf.charExists(c)) {
                    found = font;
                    break;
                }
            }
            if (found != null && found != runFont) {
                if (run.length() > 0) {
                    phrase.add(newChunk(run.toString(), runFont));
                    run.setLength(0);
                }
                runFont = found;
            }
            // itext 2.1.7 drops a character that no font has, keeping only line breaks; here every
            // character is kept.
            run.appendCodePoint(c);
            i += Character.charCount(c);
        }
        if (run.length() > 0) {
            phrase.add(newChunk(run.toString(), runFont));
        }
        return phrase;
    }

    private Chunk newChunk(String s, Font font) {
        if (font == null) {
            // itext 2.1.7 throws when no font was added; this falls back to Helvetica.
            font = fonts.isEmpty() ? defaultFont : fonts.get(0);
        }
        return new Chunk(s, font);
    }
}
