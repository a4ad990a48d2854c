// Stand-in for the map engine's Bitmap: an image kept as a copy of its ARGB pixels, row by row.
package com.carto.graphics;

public class Bitmap {
    private final long width;
    private final long height;
    private final int[] pixels;

    /**
     * The pixels are copied; there must be width * height of them.
     */
    public Bitmap(int[] argbPixels, long width, long height) {
        this.width = width;
        this.height = height;
        this.pixels = argbPixels.clone();
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    /**
     * A copy of the ARGB pixels, row by row from the top.
     */
    public int[] getPixelData() {
        return pixels.clone();
    }

    /**
     * Frees nothing: there is no native object behind the stand-in, and styles built with this
     * bitmap keep it.
     */
    public void delete() {
    }
}
