/*
 * Builds a fresh DanceGameCanvas with mode 2 on the running SSMIDlet for each test, without
 * showing it. Tests set notes, lanes and keys through reflection and call judge, handleMenuInput,
 * handleKeyAction and paint directly, then read the results from private fields. The launch in
 * launch() is needed because the constructor takes the live MIDlet. DanceGameCanvas.screenState is
 * static, so a value set here stays for later tests in the same JVM.
 */
package evvanex;

import static evvanex.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of a game canvas that is built but not running, so nothing moves under the test. */
public class GameRulesTest {

    /**
     * The grade codes that judge leaves in judgement.
     */
    private static final int PERFECT = 3, GOOD = 2, MISS = 4;
    private DanceGameCanvas game;

    @BeforeClass
    public static void launch() throws Exception {
        startGame();
        await("the MIDlet", () -> screen() instanceof MainMenuCanvas);
    }

    @Before
    public void newGame() {
        // A new canvas each time restarts the score and streaks at zero.
        game = new DanceGameCanvas((byte) 2, (SSMIDlet) midlet());
    }

    /**
     * Leaves exactly one note on the board, at x position in lane y, with pressedLane as the lane
     * pressed.
     */
    private int judge(int position, int lane, int pressedLane) throws Exception {
        set(game, "noteCount", 1);
        ((int[]) get(game, "noteX"))[0] = position;
        ((int[]) get(game, "noteY"))[0] = lane;
        set(game, "judgeLane", (byte) pressedLane);
        // getMethod finds only public methods, so judge has to stay public for this lookup.
        Method judge = DanceGameCanvas.class.getMethod("judge");
        judge.invoke(game);
        return number(game, "judgement");
    }

    private int score() throws Exception {
        return number(game, "score");
    }

    @Test
    public void gradeFollowsTheNoteDistanceFromTheMarkerInThePressedLane() throws Exception {
        // In the pressed lane, 125 and 129 are perfect, 124 and 136 good, and 117 and 137 misses.
        assertEquals(PERFECT, judge(125, 187, 2));
        assertEquals(PERFECT, judge(129, 170, 1));
        assertEquals(GOOD, judge(124, 205, 3));
        assertEquals(GOOD, judge(136, 187, 2));
        assertEquals(MISS, judge(117, 187, 2));
        assertEquals(MISS, judge(137, 187, 2));
        // Lane 1's y with lane 3 pressed misses, even at a perfect x.
        assertEquals("a note in another lane", MISS, judge(127, 170, 3));
        set(game, "noteCount", 0);
        // With no notes at all, judge still grades the press as a miss.
        game.judge();
        assertEquals("an empty board", MISS, number(game, "judgement"));
    }

    @Test
    public void scoreAddsStreakBonusesAndGoesBelowZero() throws Exception {
        judge(127, 187, 2);
        // One perfect gives 12, and the following miss takes 15, leaving −3.
        assertEquals(12, score());
        assertEquals(MISS, judge(0, 187, 2));
        assertEquals(-3, score());
        for (int i = 0; i < 3; i++) {
            judge(127, 187, 2);
        }
        // −3 + 3 × 12 = 33.
        assertEquals("three perfects, no bonus yet", 33, score());
        judge(127, 187, 2);
        // The fourth perfect in a row gives 12 + 3 = 15, so 33 + 15 = 48.
        assertEquals("fourth perfect in a row", 48, score());
        assertTrue((Boolean) get(game, "comboShow"));
        judge(120, 187, 2);
        // A good gives 10: 48 + 10 = 58. This is the fifth hit since the miss.
        assertEquals("fifth hit", 58, score());
        judge(120, 187, 2);
        // The sixth hit in a row adds 2 to the good's 10: 58 + 12 = 70.
        assertEquals("sixth hit in a row", 70, score());
        judge(127, 187, 2);
        // After the goods, a perfect is worth its plain 12 again: 70 + 12 = 82.
        assertEquals("a good broke the perfect streak", 82, score());
    }

    @Test
    public void aHitNoteIsScoredOnce() throws Exception {
        set(game, "noteCount", 2);
        System.arraycopy(new int[] {127, 60}, 0, get(game, "noteX"), 0, 2);
        System.arraycopy(new int[] {187, 187}, 0, get(game, "noteY"), 0, 2);
        set(game, "judgeLane", (byte) 2);
        // The note at 127 is hit, removed, and the one at 60 moves down to index 0.
        game.judge();
        assertEquals(PERFECT, number(game, "judgement"));
        assertEquals(1, number(game, "noteCount"));
        assertEquals(60, ((int[]) get(game, "noteX"))[0]);
        game.judge();
        // The remaining note at 60 is too far away, so the press misses: 12 − 15 = −3.
        assertEquals("the same press again", MISS, number(game, "judgement"));
        assertEquals(-3, score());
    }

    @Test
    public void poseFollowsStreaksMissesAndTheLane() throws Exception {
        int[][] lanes = {{170, 1, DanceGameCanvas.POSE_UP}, {187, 2, DanceGameCanvas.POSE_LEFT},
            {205, 3, DanceGameCanvas.POSE_DOWN}};
        for (int[] lane : lanes) {
            // Each lane's perfect sets that lane's own pose.
            judge(127, lane[0], lane[1]);
            assertEquals(lane[2], game.characterPose);
        }
        judge(127, 187, 2);
        assertEquals("fourth perfect", DanceGameCanvas.POSE_PERFECT_STREAK, game.characterPose);
        // A perfect streak sets comboAnim to 10, and a run of six hits sets it to 9.
        assertEquals(10, number(game, "comboAnim"));
        judge(120, 187, 2);
        judge(120, 187, 2);
        assertEquals("sixth hit", DanceGameCanvas.POSE_COMBO, game.characterPose);
        assertEquals(9, number(game, "comboAnim"));
        judge(60, 187, 2);
        // The note at 60 misses, and a miss turns to POSE_RIGHT whatever the streak.
        assertEquals(DanceGameCanvas.POSE_RIGHT, game.characterPose);
        assertEquals(game.characterPose, ((RandomPicker) get(game, "movePicker")).type);
    }

    @Test
    public void pauseMenuMovesWithUpAndDownAndContinueTakesTheKey() throws Exception {
        DanceGameCanvas.screenState = 1;
        // KEY_NUM8 and DOWN select item 1, UP and KEY_NUM2 select item 0, and KEY_NUM5 leaves item
        // 1 in place. None of them leaves the pause menu.
        int[][] steps = {{Canvas.KEY_NUM8, 1}, {UP, 0}, {DOWN, 1}, {Canvas.KEY_NUM5, 1}, {Canvas.KEY_NUM2, 0}};
        for (int[] step : steps) {
            set(game, "pressedKey", step[0]);
            game.handleMenuInput();
            assertEquals(step[1], game.menuSelection);
            assertEquals(1, DanceGameCanvas.screenState);
        }
        set(game, "pressedKey", LEFT_SOFT);
        // LEFT_SOFT with item 0 selected resumes play and sets pressedKey to -55.
        game.handleMenuInput();
        assertEquals(0, DanceGameCanvas.screenState);
        assertEquals(-55, number(game, "pressedKey"));
        // Because pressedKey is -55 now, the LEFT_SOFT that confirmed is not read a second time as
        // a pause request.
        game.handleKeyAction();
        assertEquals("the confirm does not pause again", 0, DanceGameCanvas.screenState);
    }

    @Test
    public void backdropCirclesAreDrawnInTheBeatsPalette() throws Exception {
        set(game, "palette", 3);
        // The same size as the host's screen.
        Image screen = Image.createImage(176, 208);
        game.paint(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 10, 23, 1, 1);
        // getRGB puts alpha in the top byte, so the mask keeps only the colour.
        assertEquals(0x00fcff, pixel[0] & 0xffffff);
        screen.getRGB(pixel, 0, 1, 19, 10, 1, 1);
        assertEquals(0x4200ff, pixel[0] & 0xffffff);
    }
}
