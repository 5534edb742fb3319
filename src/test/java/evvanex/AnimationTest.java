/*
 * Loads CartoonAnimator and CartoonPlayer from their resource pairs and swaps their private step
 * tables for the values from steps through reflection. It then starts action 0 at its last step,
 * 16, and checks the x position and current index each class works out. The names given to set and
 * number must match the classes' declared fields, or getDeclaredField throws.
 */
package evvanex;

import static evvanex.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import com.nokia.mid.ui.DirectGraphics;

import org.junit.Test;

/** Late steps of an action, which also look back 3 and 6 steps, on the game's own data. */
public class AnimationTest {

    /** Seventeen 1-based frame values: step 16 shows frame 2, steps 10, 13 and 15 the last one. */
    private static short[] steps(int last) {
        short[] values = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2};
        // Indices 10 and 13 are six and three steps back from step 16. last is the object's own
        // entry count, so those steps name its final entry.
        values[10] = values[13] = values[15] = (short) last;
        return values;
    }

    @Test
    public void theIntroFindsEachLookedBackEntryAndKeepsTheCurrentOne() throws Exception {
        CartoonAnimator intro = new CartoonAnimator("/res/cg.bin", "/res/cgdata.bin");
        set(intro, "frameIndex", steps(number(intro, "entryCount")));
        set(intro, "menuActionStart", new short[] {0});
        set(intro, "actionLength", new byte[] {17});
        intro.startStep((byte) 0, (byte) 16);
        intro.computeDrawPos(null, 50, 60, false);
        // x comes out 16 right of the 50 passed in. The drawSequence case below, called with true,
        // gives 16 left.
        assertEquals("both looked-back entries exist", 66, number(intro, "posX"));
        // 1 is the 0-based index of frame value 2, the value shown at step 16.
        assertEquals(1, number(intro, "currentEntry"));
        intro.getBoxCount();
    }

    @Test
    public void aSequenceDrawsItsEarlierFramesAndKeepsTheCurrentOne() throws Exception {
        CartoonPlayer notes = new CartoonPlayer("/res/hit.bin", "/res/hitdata.bin");
        set(notes, "animStartFrame", steps(number(notes, "frameCount")));
        set(notes, "animFirstFrame", new short[] {0});
        set(notes, "animFrameCount", new byte[] {17});
        set(notes, "frameEvent", new byte[17]);
        notes.setAnimationAt((byte) 0, (byte) 16);
        // Every call on this proxy returns null and draws nothing, so only the computed fields are
        // checked.
        DirectGraphics screen = (DirectGraphics) Proxy.newProxyInstance(
            DirectGraphics.class.getClassLoader(), new Class<?>[] {DirectGraphics.class}, (proxy, method, args) -> null);
        notes.drawSequence(screen, 50, 60, true);
        assertEquals("both earlier frames exist", 34, number(notes, "drawX"));
        assertEquals(1, number(notes, "currentFrame"));
        notes.getFrameLayer();
    }
}
