/*
 * Loads sprite frames stored as raw 16-bit pixels from a resource and draws them with the Nokia
 * DirectGraphics API. load runs once from the constructor. It reads a frame count, then every
 * frame's width and height, then each frame's pixel shorts in turn, and it allocates each pixel
 * array before any pixel data arrives. draw reads the pixels, widths and heights arrays by frame
 * index and picks a flip or rotation from a code.
 */
package evvanex;

import com.nokia.mid.ui.DirectGraphics;

import java.io.DataInputStream;

public class PixelSprite {
    // Special pixel value; masked to its low 12 bits on load.
    private static final short RGB444_TRANSPARENT_SENTINEL = 3328;

    /**
     * Row-major 4444 ARGB values per frame, widths[i]*heights[i] long.
     */
    private short[][] pixels;
    private short[] widths;
    private short[] heights;
    public short count;

    public PixelSprite(String path) {
        load(path);
        System.out.println("tempI" + count);
    }

    private void load(String path) {
        try {
            DataInputStream stream = new DataInputStream(
                getClass().getResourceAsStream(path)
            );
            // A 64-byte header is skipped; the frame count follows it.
            stream.skip(64L);
            count = stream.readShort();
            widths  = new short[count];
            heights = new short[count];
            pixels  = new short[count][];
            // All sizes come first, as a width/height short pair per frame, so a 2-frame file has
            // 8 bytes of sizes before any pixels.
            for (int i = 0; i < count; i++) {
                widths[i]  = stream.readShort();
                heights[i] = stream.readShort();
                pixels[i]  = new short[widths[i] * heights[i]];
            }
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < widths[i] * heights[i]; j++) {
                    pixels[i][j] = stream.readShort();
                    // Only pixels exactly equal to the sentinel are masked; every other pixel is
                    // kept as read.
                    if (pixels[i][j] == RGB444_TRANSPARENT_SENTINEL) {
                        pixels[i][j] &= 0x0FFF;
                    }
                }
            }
            // The stream is closed and released before System.gc(), so only the sprite arrays stay
            // reachable.
            stream.close();
            stream = null;
            System.gc();
        } catch (Exception e) {
            System.out.println("---------------------load Pixels wrong!!!-----");
        }
    }

    /**
     * When isBack is true, draws the frame with x,y as its top-left corner, honouring alpha and
     * using the frame width as scan length. Unlike PalettedSprite, code 3 rotates 90 degrees and
     * code 5 rotates 270. Codes outside 0 to 5 draw nothing.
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
                        DirectGraphics.ROTATE_90,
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
                        DirectGraphics.ROTATE_270,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
            }
        } else {
            // Each case adds FLIP_VERTICAL to the matching isBack transform, so code 2 passes 0
            // because its two vertical flips cancel. The x position is -x - width, so x=100 with
            // width 16 gives -116.
            switch (flip) {
                case 0:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        -x - widths[index], y, widths[index], heights[index],
                        DirectGraphics.FLIP_VERTICAL,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 1:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        -x - widths[index], y, widths[index], heights[index],
                        DirectGraphics.FLIP_VERTICAL
                        | DirectGraphics.FLIP_HORIZONTAL,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 2:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        -x - widths[index], y, widths[index], heights[index],
                        0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 3:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        -x - widths[index], y, widths[index], heights[index],
                        DirectGraphics.ROTATE_90 | DirectGraphics.FLIP_VERTICAL,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 4:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        -x - widths[index], y, widths[index], heights[index],
                        DirectGraphics.ROTATE_180 | DirectGraphics.FLIP_VERTICAL,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
                case 5:
                    graphics.drawPixels(pixels[index], true, 0, widths[index],
                        -x - widths[index], y, widths[index], heights[index],
                        DirectGraphics.ROTATE_270 | DirectGraphics.FLIP_VERTICAL,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                    break;
            }
        }
    }
}
