/*
 * Sets a pose on RandomPicker with setType and draws nextValue 500 times. It then compares the set
 * of values seen with the moves expected for that pose. Pose 0 is not a known pose: it keeps
 * giving the last move drawn. toggle is expected to flip on every draw.
 */
package evvanex;

import static org.junit.Assert.*;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class RandomPickerTest {

    private static Set<Integer> moves(RandomPicker picker, int pose) {
        picker.setType((byte) pose);
        Set<Integer> seen = new TreeSet<>();
        // The test passes only if every listed move turns up within the 500 draws and no other
        // value does.
        for (int i = 0; i < 500; i++) {
            seen.add((int) picker.nextValue());
        }
        return seen;
    }

    private static Set<Integer> of(int... values) {
        Set<Integer> set = new TreeSet<>();
        for (int value : values) {
            set.add(value);
        }
        return set;
    }

    @Test
    public void eachPoseLeadsToItsOwnMoves() {
        RandomPicker picker = new RandomPicker();
        assertEquals(of(7), moves(picker, 1));
        assertEquals(of(0, 1, 2, 3, 4), moves(picker, 2));
        assertEquals(of(10, 11, 12, 13, 14), moves(picker, 3));
        assertEquals(of(5, 6, 7, 8, 9), moves(picker, 4));
        assertEquals(of(20, 21, 22, 23, 24), moves(picker, 5));
        assertEquals(of(16, 17, 18, 19), moves(picker, 6));
        // Pose 7 gives 26, 27 and 29, but not 28.
        assertEquals(of(26, 27, 29), moves(picker, 7));
    }

    @Test
    public void anUnknownPoseRepeatsTheLastMoveAndTheFacingAlternates() {
        RandomPicker picker = new RandomPicker();
        picker.setType((byte) 1);
        picker.nextValue();
        boolean facing = picker.toggle;
        // After pose 1's last move, 7, pose 0 gives only 7.
        assertEquals(of(7), moves(picker, 0));
        picker.nextValue();
        // From the first draw to this one, 501 more draws pass, an odd count, so a flip on each
        // draw leaves toggle opposite.
        assertNotEquals(facing, picker.toggle);
    }
}
