/*
 * Loads a set of palette-indexed sprite frames from a resource and draws any frame through the
 * Nokia DirectGraphics API. The constructor runs load once. load reads a header, the frame sizes
 * and a colour palette, then expands each frame's packed indices into 16-bit 4444 ARGB pixels.
 * draw then needs only a frame index, a position and a flip code, and reads the pixels, widths and
 * heights arrays, which all index the same frames.
 */
package evvanex;

import com.nokia.mid.ui.DirectGraphics;

import java.io.DataInputStream;

public class PalettedSprite {
    /**
     * One decoded 4444 ARGB array per frame, row-major, widths[i]*heights[i] entries long.
     */
    private short[][] pixels;
    private byte[] widths;
    private byte[] heights;
    /**
     * Number of frames read from the header; draw accepts indices 0 to count-1.
     */
    public short count;

    public PalettedSprite(String path) {
        load(path);
        System.out.println("tempI" + count);
    }

    private void load(String path) {
        try {
            DataInputStream stream = new DataInputStream(
                getClass().getResourceAsStream(path)
            );
            // The first 64 bytes are skipped unread; the frame count follows them.
            stream.skip(64L);
            count = stream.readShort();
            int paletteSize = stream.readByte();
            // The flag chooses between 4-bit indices packed two to a byte and one 8-bit index per
            // byte.
            boolean isNibble = stream.readBoolean();
            widths  = new byte[count];
            heights = new byte[count];
            stream.readFully(widths);
            stream.readFully(heights);
            short[] palette = new short[paletteSize];
            for (int i = 0; i < paletteSize; i++) {
                palette[i] = stream.readShort();
            }
            byte[][] rawData = new byte[count][];
            for (short i = 0; i < count; i++) {
                if (isNibble) {
                    // Nibble frames read width*height/2+1 bytes, so a 4x2 frame reads 5 bytes and
                    // a 3x3 frame also reads 5; each frame's data starts where the previous count
                    // ended.
                    rawData[i] = new byte[widths[i] * heights[i] / 2 + 1];
                } else {
                    rawData[i] = new byte[widths[i] * heights[i]];
                }
                // All raw frames are read back to back after the palette before any decoding
                // starts.
                stream.readFully(rawData[i]);
            }
            pixels = new short[count][];
            for (int i = 0; i < count; i++) {
                pixels[i] = new short[widths[i] * heights[i]];
                if (isNibble) {
                    // Two palette indices per byte, high nibble first.
                    for (int j = 0; j < widths[i] * heights[i]; j++) {
                        // Pixel j lives in byte j/2: even j takes the high nibble and odd j the
                        // low one, so a byte 0x3A gives palette[3] and then palette[10].
                        if (j % 2 == 0) {
                            pixels[i][j] = palette[
                                (rawData[i][j / 2] & 0xF0) >> 4];
                        } else {
                            pixels[i][j] = palette[rawData[i][j / 2] & 0x0F];
                        }
                    }
                } else {
                    for (int j = 0; j < widths[i] * heights[i]; j++) {
                        pixels[i][j] = palette[rawData[i][j]];
                    }
                }
            }
            // Releasing the stream, palette and raw buffers before System.gc() leaves only the
            // expanded pixels reachable.
            stream.close();
            stream = null;
            palette = null;
            rawData = null;
            System.gc();
        } catch (Exception e) {
            System.out.println("load Zujian Fail");
        }
    }

    /**
     * Draws with alpha honoured (transparency true) and the frame width as scan length. When
     * isBack is true, x,y is the top-left corner and flip codes 0 to 5 select no change, a
     * horizontal flip, a vertical flip, or a 270, 180 or 90 degree rotation. Any other code draws
     * nothing.
     */
    public void draw(DirectGraphics graphics, int x, int y, int index,
                     int flip, boolean isBack) {
        if (isBack) {
            switch (flip) {
                case 0:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        x, y, widths[index], heights[index], 0,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 1:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        x, y, widths[index], heights[index],
                        DirectGraphics.FLIP_HORIZONTAL,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 2:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        x, y, widths[index], heights[index],
                        DirectGraphics.FLIP_VERTICAL,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 3:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        x, y, widths[index], heights[index],
                        DirectGraphics.ROTATE_270,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 4:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        x, y, widths[index], heights[index],
                        DirectGraphics.ROTATE_180,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 5:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        x, y, widths[index], heights[index],
                        DirectGraphics.ROTATE_90,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
            }
        } else {
            // Each case adds FLIP_HORIZONTAL to the matching isBack transform, so case 1 passes 0
            // because its two horizontal flips cancel. Shifting left by the width makes x the
            // right edge: a 16-wide frame at x=100 starts at 84.
            switch (flip) {
                case 0:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        x - widths[index], y, widths[index], heights[index],
                        DirectGraphics.FLIP_HORIZONTAL,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 1:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        x - widths[index], y, widths[index], heights[index],
                        0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 2:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        x - widths[index], y, widths[index], heights[index],
                        DirectGraphics.FLIP_VERTICAL
                        | DirectGraphics.FLIP_HORIZONTAL,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 3:
                    // The 270 and 90 degree cases shift by the height, which is the width of the
                    // rotated footprint.
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        x - heights[index], y, widths[index], heights[index],
                        DirectGraphics.ROTATE_270 | DirectGraphics.FLIP_HORIZONTAL,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 4:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        x - widths[index], y, widths[index], heights[index],
                        DirectGraphics.ROTATE_180 | DirectGraphics.FLIP_HORIZONTAL,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 5:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        x - heights[index], y, widths[index], heights[index],
                        DirectGraphics.ROTATE_90 | DirectGraphics.FLIP_HORIZONTAL,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
            }
        }
    }
}
