/*
 * Plays real games inside one launched MIDlet. Before each test it waits for the main menu, leaves
 * results screen 10 with LEFT_SOFT if that is showing, and waits for screen 1. Each test starts a
 * game with a key pressed on that menu and watches private fields through reflection. Afterwards,
 * any game still running is ended by setting elapsedFrames to 835. The song-end test shows that
 * this value brings the results screen, so the next test finds a menu again.
 */
package evvanex;

import static evvanex.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** One launch of the MIDlet; each test starts a game from the main menu. */
public class DanceGameTest {

    @BeforeClass
    public static void launch() throws Exception {
        startGame();
    }

    @Before
    public void onMainMenu() throws Exception {
        await("a menu", () -> screen() instanceof MainMenuCanvas);
        // Screen 10 is the results screen that ends a game, as
        // songEndShowsTheResultsAndANewGameFollows checks.
        if (number(screen(), "currentScreen") == 10) {
            pressOnMenu(LEFT_SOFT, 1);
        }
        awaitMenuScreen(1);
    }

    @After
    public void endTheSong() throws Exception {
        if (screen() instanceof DanceGameCanvas) {
            set(screen(), "elapsedFrames", 835);
        }
    }

    private static DanceGameCanvas startFromMenu(int key) throws Exception {
        // press holds the key on the menu canvas it read first and releases it there, even after
        // the game canvas has become current.
        press(key, "the game", () -> screen() instanceof DanceGameCanvas);
        return (DanceGameCanvas) screen();
    }

    private static int hits(DanceGameCanvas game) throws Exception {
        // The three counters sum to one more for each judged press whatever the grade, so strike
        // can wait for any judgement.
        return number(game, "goodCount") + number(game, "perfectCount") + number(game, "missCount");
    }

    /** Presses a lane key and waits until the game has judged it and let the key go. */
    private static void strike(DanceGameCanvas game, int key) throws Exception {
        int before = hits(game);
        // -55 is what pressedKey holds once the game has taken the key, as GameRulesTest checks
        // after a confirm. Waiting for it keeps the next press from landing on this one.
        press(key, "a judgement", () -> hits(game) == before + 1 && number(game, "pressedKey") == -55);
    }

    @Test
    public void startItemStartsModeTwoWithScrollingNotesAndItsMusic() throws Exception {
        DanceGameCanvas game = startFromMenu(LEFT_SOFT);
        assertEquals(2, number(game, "screenMode"));
        assertEquals(3, number(game, "noteSpeed"));
        Object bgm = get(game, "bgm");
        assertNotNull(bgm);
        await("the music", () -> MusicPlayer.currentPlayer == bgm);
        int[] noteX = (int[]) get(game, "noteX");
        int[] noteY = (int[]) get(game, "noteY");
        int start = noteX[0];
        // Notes move toward larger x, so a rise from the starting x shows the board is scrolling.
        await("the note to move", () -> noteX[0] > start);
        // 170, 187 and 205 are the y values of lanes 1, 2 and 3, as GameRulesTest uses them.
        assertTrue(noteY[0] == 170 || noteY[0] == 187 || noteY[0] == 205);
        assertNotNull(get(game, "girlSprite"));
    }

    @Test
    public void laneKeysAreJudgedScoredAndLeadTheDance() throws Exception {
        DanceGameCanvas game = startFromMenu(FIRE);
        strike(game, Canvas.KEY_NUM5);
        assertEquals(2, number(game, "judgeLane"));
        int grade = number(game, "judgement");
        // Indexed by judgement: 2 (good) gives +10 and effect 4, 3 (perfect) +12 and effect 3, 4
        // (miss) −15 and effect 6. Indices 0 and 1 are never read.
        int[] scores = {0, 0, 10, 12, -15};
        int[] effects = {0, 0, 4, 3, 6};
        assertEquals(scores[grade], number(game, "score"));
        assertEquals(effects[grade], number(game, "effectAnim"));
        int pose = number(game, "characterPose");
        // A miss sets POSE_RIGHT. A hit in lane 2 sets POSE_LEFT.
        assertEquals(grade == 4 ? DanceGameCanvas.POSE_RIGHT : DanceGameCanvas.POSE_LEFT, pose);
        assertEquals(pose, ((RandomPicker) get(game, "movePicker")).type);

        // strike counts any judgement, including a miss with no note near, so these only check the
        // lane each key maps to.
        strike(game, UP);
        assertEquals(1, number(game, "judgeLane"));
        strike(game, Canvas.KEY_NUM8);
        assertEquals(3, number(game, "judgeLane"));

        int palette = number(game, "palette");
        await("the next beat's colours", () -> number(game, "palette") != palette);
    }

    @Test
    public void pauseMenuContinuesWhereItWasOrLeavesForTheMainMenu() throws Exception {
        DanceGameCanvas game = startFromMenu(Canvas.KEY_NUM5);
        press(LEFT_SOFT, "the pause menu",
            () -> DanceGameCanvas.screenState == 1 && number(game, "pressedKey") == -55);
        int frames = number(game, "elapsedFrames");
        // DOWN and KEY_NUM8 move the pause menu to its second item, and KEY_NUM2 moves it back to
        // the first.
        press(DOWN, "main menu chosen", () -> game.menuSelection == 1);
        press(Canvas.KEY_NUM2, "continue chosen", () -> game.menuSelection == 0);
        Thread.sleep(300);
        // While paused, no game frame passes in 300 ms.
        assertEquals("paused", frames, number(game, "elapsedFrames"));

        // The key is pressed directly so it stays down while the checks below run.
        game.keyPressed(LEFT_SOFT);
        await("the game again", () -> DanceGameCanvas.screenState == 0);
        Thread.sleep(300); // an ordinary press lasts a few game frames
        // The LEFT_SOFT that confirmed the continue is not read again as a pause request.
        assertEquals("still playing", 0, DanceGameCanvas.screenState);
        game.keyReleased(LEFT_SOFT);
        assertTrue(number(game, "elapsedFrames") > frames);

        // The player is kept now because the game canvas is gone once the main menu shows.
        Player bgm = (Player) get(game, "bgm");
        press(LEFT_SOFT, "the pause menu",
            () -> DanceGameCanvas.screenState == 1 && number(game, "pressedKey") == -55);
        press(Canvas.KEY_NUM8, "main menu chosen", () -> game.menuSelection == 1);
        press(LEFT_SOFT, "the main menu", () -> screen() instanceof MainMenuCanvas);
        awaitMenuScreen(1);
        assertNotEquals(Player.STARTED, bgm.getState());
    }

    @Test
    public void songEndShowsTheResultsAndANewGameFollows() throws Exception {
        DanceGameCanvas game = startFromMenu(LEFT_SOFT);
        Player bgm = (Player) get(game, "bgm");
        set(game, "goodCount", 3);
        set(game, "perfectCount", 4);
        set(game, "missCount", 5);
        set(game, "elapsedFrames", 835);
        MainMenuCanvas results = awaitMenuScreen(10);
        assertEquals(3, number(results, "goodCount"));
        assertEquals(4, number(results, "perfectCount"));
        assertEquals("misses", 5, number(results, "missCount"));
        assertNotEquals(Player.STARTED, bgm.getState());

        pressOnMenu(LEFT_SOFT, 1);
        DanceGameCanvas next = startFromMenu(LEFT_SOFT);
        // Each game gets a new canvas.
        assertNotSame(game, next);
        set(next, "score", 651);
        awaitMenuScreen(10);
    }
}
