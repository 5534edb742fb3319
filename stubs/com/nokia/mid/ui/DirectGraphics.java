/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: the constants and
 * the one drawing call this MIDlet uses. DirectUtils hands out the implementation.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {

    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;
    int ROTATE_90 = 90;
    int ROTATE_180 = 180;
    int ROTATE_270 = 270;
    int TYPE_USHORT_4444_ARGB = 4444;

    /**
     * Draws width x height pixels of 4444 ARGB taken from pixels, starting at offset, rows
     * scanlength apart, with the result's top-left corner at (x, y). manipulation combines the
     * FLIP flags with one counter-clockwise rotation; the flips apply first. Without
     * transparency every pixel is drawn opaque.
     */
    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
                    int width, int height, int manipulation, int format);
}
