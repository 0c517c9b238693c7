/*
 * Stand-in for compat.graphics.color.RgbColor, a colour class no registry serves. PdfExportTask
 * builds one from red, green and blue (0..255) and hands it to itext 2.1.7's
 * Rectangle.setBackgroundColor, which takes a java.awt.Color; so it is that colour.
 */
package compat.graphics.color;

public class RgbColor extends java.awt.Color {

    public RgbColor(int r, int g, int b) {
        super(r, g, b);
    }
}
