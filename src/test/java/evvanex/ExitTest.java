/*
 * Launches the MIDlet and checks that RIGHT_SOFT on main menu screen 1 clears SSMIDlet.instance
 * and leaves SSMIDlet no longer current.
 */
package evvanex;

import static evvanex.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {

    @Test
    public void rightSoftOnTheMainMenuEndsTheMidlet() throws Exception {
        startGame();
        awaitMenuScreen(1);
        press(RIGHT_SOFT, "the MIDlet to end", () -> get(SSMIDlet.class, "instance") == null);
        assertFalse(midlet() instanceof SSMIDlet);
    }
}
