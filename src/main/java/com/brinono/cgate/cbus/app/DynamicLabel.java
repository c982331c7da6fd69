/*
 * Holds an icon bitmap given as a hex string, one pair of digits per byte, together with its width
 * and height. setLabel checks the size and copies the bytes into pixels.
 */
package com.brinono.cgate.cbus.app;

public class DynamicLabel
{
    public DynamicLabel()
    {
        this.label    = null;
        // The array is sized for the largest allowed bitmap: 240 by 60 is 14400 bits, exactly 1800
        // bytes.
        this.pixels   = new int[30 * 60];
        for (int i = 0; i < 30 * 60; i++)
        {
            this.pixels[i] = 0;
        }
        this.label = "";
    }

    public final void setLabel(String lbl, int w, int h)
    {
        if ((lbl == null) || (lbl.length() < 2))
        {
            throw new NumberFormatException("missing label");
        }
        if ((w <= 0) || (w > 240))
        {
            throw new NumberFormatException("invalid icon width");
        }
        if ((h <= 0) || (h > DynamicLabel.maxHeight()))
        {
            throw new NumberFormatException("invalid icon height");
        }
        this.width = w;
        this.height = h;
        // The bitmap packs width*height bits, rounded up to whole bytes, at two hex digits per
        // byte. For example, 10 by 12 is 120 bits, which is 15 bytes or 30 characters.
        if (lbl.length() != (this.width * this.height + 7) / 8 << 1)
        {
            throw new NumberFormatException("label size does not match icon height/width");
        }
        for (int i = 0; i < lbl.length() / 2; i++)
        {
            this.pixels[i] = Integer.parseInt(lbl.substring(i << 1, (i << 1) + 2), 16);
        }
        this.label = lbl;
    }

    private int[] getPixels()
    {
        return this.pixels;
    }

    public final String getLabel()
    {
        return this.label;
    }

    @Override
    public String toString()
    {
        return this.label;
    }

    private static int maxHeight()
    {
        return 60;
    }

    private int getWidth()
    {
        return this.width;
    }

    private int getHeight()
    {
        return this.height;
    }

    int width;
    int height;
    private int spareCount;
    private int spareOffset;
    String label = null;
    int[] pixels = new int[1800];
}
