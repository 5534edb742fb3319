/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: a DirectGraphics that
 * draws through a MIDP Graphics. The pixels go through an Image so the Graphics clips them, as
 * sprites may start off screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void drawPixels(short[] pixels, boolean transparency, int offset,
                                   int scanlength, int x, int y, int width, int height,
                                   int manipulation, int format) {
                int rotation = manipulation & ~(FLIP_HORIZONTAL | FLIP_VERTICAL);
                boolean quarterTurn = rotation == ROTATE_90 || rotation == ROTATE_270;
                int outWidth = quarterTurn ? height : width;
                int outHeight = quarterTurn ? width : height;
                // format is not read here: each short is taken as 4444 ARGB. Nokia's
                // DirectGraphics also accepts its other short formats, such as 565 RGB.
                int[] argb = new int[width * height];
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int p = pixels[offset + row * scanlength + col];
                        int alpha = transparency ? ((p >> 12) & 0xF) * 0x11 : 0xFF;
                        int color = (alpha << 24) | (((p >> 8) & 0xF) * 0x11 << 16)
                            | (((p >> 4) & 0xF) * 0x11 << 8) | ((p & 0xF) * 0x11);
                        int fx = (manipulation & FLIP_HORIZONTAL) != 0 ? width - 1 - col : col;
                        int fy = (manipulation & FLIP_VERTICAL) != 0 ? height - 1 - row : row;
                        int tx = fx;
                        int ty = fy;
                        if (rotation == ROTATE_90) {
                            tx = fy;
                            ty = width - 1 - fx;
                        } else if (rotation == ROTATE_180) {
                            tx = width - 1 - fx;
                            ty = height - 1 - fy;
                        } else if (rotation == ROTATE_270) {
                            tx = height - 1 - fy;
                            ty = fx;
                        }
                        argb[ty * outWidth + tx] = color;
                    }
                }
                Image image = Image.createRGBImage(argb, outWidth, outHeight, true);
                graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            }
        };
    }
}
