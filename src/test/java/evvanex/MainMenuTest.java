/*
 * Launches the MIDlet once and records screenState when the MainMenuCanvas first appears. Each
 * test then starts on screen 1 and walks the numbered menu screens with pressOnMenu, checking
 * fields on SSMIDlet and the menu. Screens 1 to 4 are the items. Item 2 opens 5, whose choices run
 * 5, 6, 7. Item 3 opens 8, and item 4 opens 9.
 */
package evvanex;

import static evvanex.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** One launch of the MIDlet: the intro, then the main menu and the screens it leads to. */
public class MainMenuTest {

    /**
     * Read before the intro can end: 0 there means the intro runs before the menu.
     */
    private static int stateRightAfterStart;

    @BeforeClass
    public static void launch() throws Exception {
        startGame();
        await("the first screen", () -> screen() instanceof MainMenuCanvas);
        stateRightAfterStart = number(screen(), "screenState");
    }

    @Before
    public void onMainMenu() throws Exception {
        awaitMenuScreen(1);
    }

    @Test
    public void firstLaunchPassesTrialPlaysIntroThenShowsStartItem() throws Exception {
        assertTrue((Boolean) get(SSMIDlet.class, "isMasTrialStarted"));
        assertEquals("intro first", 0, stateRightAfterStart);
        MainMenuCanvas menu = awaitMenuScreen(1);
        assertNull("intro finished", get(menu, "introAnim"));
    }

    @Test
    public void upAndDownMoveThroughTheFourItems() throws Exception {
        pressOnMenu(DOWN, 2);
        pressOnMenu(DOWN, 3);
        pressOnMenu(DOWN, 4);
        // The items wrap both ways, from 4 to 1 going down and from 1 to 4 going up.
        pressOnMenu(DOWN, 1);
        pressOnMenu(UP, 4);
        pressOnMenu(UP, 3);
        pressOnMenu(UP, 2);
        pressOnMenu(UP, 1);
    }

    @Test
    public void difficultyPickedWithLeftSoftIsHeldForTheNextGame() throws Exception {
        pressOnMenu(DOWN, 2);
        pressOnMenu(FIRE, 5);
        pressOnMenu(RIGHT_SOFT, 2);
        // gameMode starts at 2, and RIGHT_SOFT from screen 5 returns to item 2 without changing
        // it.
        assertEquals("backing out picks nothing", 2, number(midlet(), "gameMode"));
        pressOnMenu(LEFT_SOFT, 5);
        pressOnMenu(DOWN, 6);
        pressOnMenu(DOWN, 7);
        // LEFT_SOFT on screen 7 picks mode 0 and returns to screen 1.
        pressOnMenu(LEFT_SOFT, 1);
        assertEquals("easy", 0, number(midlet(), "gameMode"));
        pressOnMenu(DOWN, 2);
        pressOnMenu(LEFT_SOFT, 5);
        // Picking screen 5 restores mode 2, the value it started with.
        pressOnMenu(LEFT_SOFT, 1);
        assertEquals("hard", 2, number(midlet(), "gameMode"));
    }

    @Test
    public void helpAndAboutOpenFromTheirItemsAndGoBack() throws Exception {
        pressOnMenu(UP, 4);
        pressOnMenu(UP, 3);
        // FIRE on item 3 opens screen 8, and RIGHT_SOFT goes back. On item 4, LEFT_SOFT both opens
        // 9 and goes back.
        pressOnMenu(FIRE, 8);
        pressOnMenu(RIGHT_SOFT, 3);
        pressOnMenu(DOWN, 4);
        pressOnMenu(LEFT_SOFT, 9);
        pressOnMenu(LEFT_SOFT, 4);
        pressOnMenu(DOWN, 1);
    }
}
