package evvanex;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Main game view handling the dancing minigame. Manages animations for
 * character, notes and background and processes user input.
 */
public class DanceGameCanvas extends FullCanvas
  implements Runnable
{
  private Thread gameThread; // varialbe for thread
  private long frameStartTime; // start time of frame
  private long frameEndTime; // end time of frame
  private long frameTime; // get time of frame with frameStartTime-frameEndTime

  private long tickTime;
  private long spareTime;
  private long timestamp;
    /**
     * run sleeps out the rest of each 90 ms period, giving about 11 frames per second.
     */
    private static final byte FRAME_PERIOD_MS = 90;
  private boolean running = false; // boolean for whether running
    private DirectGraphics directGraphics; // the variable used to draw paint
  private int pendingCount;
  private int beatCount;


  /* Variable to determine screen status */
    public static int screenState = 0; //0: game screen 1: pause menu

  /* Variable for determining menu option if screenState = 1 */
  public int menuSelection = 0; //0: Continue; 1: Return to main menu

  /**
   * -55 is the "no key" marker. The key handlers write it, and handleKeyAction writes it after
   * every frame, so one press is acted on at most once.
   */
  private int pressedKey; //save key pressed by user
  private int releasedKey; //save key released by user

  private boolean paused = false;

  private byte noteSpeed = 3;

  private byte judgement = 1; // grade of the last hit
  private static final byte GRADE_BAD = 1;
  private static final byte GRADE_GOOD = 2;
  private static final byte GRADE_PERFECT = 3;
  private static final byte GRADE_MISS = 4;

  /**
   * Live notes occupy indices 0 to noteCount - 1 of the parallel note arrays, each sized 20 in
   * init.
   */
  private int noteCount; // the total count of note
  private int[] noteX; // horizontal position of each note
  private int[] noteY; // lane position of each note
  private static final short LANE_1_Y = 170; // position of the first lane
  private static final short LANE_2_Y = 187; // position of the second lane
  private static final short LANE_3_Y = 205; // position of the third lane

  private byte[] noteAnim; // animation of each note
  private byte[] noteLength; // frame count of each note animation
  private byte[] noteFrame; // variable for every note frame

  private Random random; // variable used to random
  private int randomLane; // generated random number

  /**
   * A note spawns only once beatTimer has already reached beatInterval, so notes are beatInterval
   * + 1 frames apart. At the default 30 that is 31 frames, about 2.8 s.
   */
  private int beatTimer; // frames since the last note was spawned
  private byte beatInterval = 30; //the interval time of beat

  private MusicPlayer music; // Music player
  private int elapsedFrames;

  private RandomPicker movePicker;

  private CartoonPlayer girlSprite; // CartoonPlayer object for animation

  public byte characterPose; //Variable to save character's move
  public static final byte POSE_IDLE = 1;
  public static final byte POSE_UP = 2;
  public static final byte POSE_DOWN = 3;
  public static final byte POSE_LEFT = 4;
  public static final byte POSE_RIGHT = 5;
  public static final byte POSE_COMBO = 6;
  public static final byte POSE_PERFECT_STREAK = 7;

  private int[] OVAL_X = {
  -5, 19, 40};
  private int[] OVAL_Y = {
  113, 119, 123};
  private int[] OVAL_W = {
  188, 138, 96};
  private int[] OVAL_H = {
  47, 34, 23};

  private int[] CIRCLE_X = {
  7, 15, 21, 145, 155, 165};
  private int[] CIRCLE_Y = {
  20, 6, 20, 20, 6, 20};
  private int[] CIRCLE_W = {
  6, 8, 12, 12, 8, 6};
  private int[] CIRCLE_H = {
  6, 8, 12,12, 8, 6};
  /**
   * Wraps after 13 to stay inside the 14 rows of OVAL_COLOR.
   */
  private int colorPhase; // index into OVAL_COLOR

  // colors of the large ovals
  private int[][] OVAL_COLOR = {
      {
      0xfed700, 0xfe9800, 0xfe5100}, {
      0xbffe00, 0xfed700, 0xfe9800}, {
      0x31bd11, 0xbffe00, 0xfed700}, {
      0x04dd7a, 0x31bd11, 0xbffe00}, {
      0x00ecf5, 0x04dd7a, 0x31bd11}, {
      0x00a1f5, 0x00ecf5, 0x04dd7a}, {
      0x0068f5, 0x00a1f5, 0x00ecf5}, {
      0x6200f5, 0x0068f5, 0x00a1f5}, {
      0x7a42a7, 0x6200f5, 0x0068f5}, {
      0xe700f5, 0x7a42a7, 0x6200f5}, {
      0xf50090, 0xe700f5, 0x7a42a7}, {
      0xf50023, 0xf50090, 0xe700f5}, {
      0xfe5100, 0xf50023, 0xf50090}, {
      0xfe9800, 0xfe5100, 0xf50023}};

  // colors of the small circles
  private int[][] CIRCLE_COLOR = {
      {
      0xff0000, 0xfff600, 0x78ff00}, {
      0xf600ff, 0xff0000, 0xfff600}, {
      0x4200ff, 0xf600ff, 0xff0000}, {
      0x00fcff, 0x4200ff, 0xf600ff}, {
      0x78ff00, 0x00fcff, 0x4200ff}, {
      0xfff600, 0x78ff00, 0x00fcff}};

  /**
   * Wraps after 5 to stay inside the 6 rows of CIRCLE_COLOR.
   */
  private int palette; // index into CIRCLE_COLOR

  private CartoonPlayer menuSprite;

  private Image backgroundImage; // the full background
  private CartoonPlayer hitSprite; // the action when hit the notes

  private byte pendingFlag;

  private static final byte STATE_GAME = 0;

  /**
   * Resting animation of hitSprite's marker.
   */
  private static final byte HIT_ANIM_ID = 0x0b;
  private static final byte HIT_ANIM_ALT = 0x0b;

  private static final byte ANIM_NOTE = 2;
  private static final byte ANIM_PERFECT = 3;
  private static final byte ANIM_GOOD = 4;
  private static final byte ANIM_ID_5 = 5;
  private static final byte ANIM_MISS = 6;
  private static final byte ANIM_ID_7 = 7;
  private static final byte ANIM_ID_8 = 8;
  private static final byte ANIM_COMBO = 9;
  private static final byte ANIM_PERFECT_STREAK = 10;

  private byte hitAnim; // variable to save action
  private byte animFrame;
  private byte animLength;
  private byte judgeLane;
  private static final byte LANE_1 = 1;
  private static final byte LANE_2 = 2;
  private static final byte LANE_3 = 3;

  private int score = 0; //the grade of get

  private int comboCount; // consecutive hits
  private int perfectStreak; // consecutive perfect hits
  private int missStreak; // total misses

  private byte effectAnim;
  private byte effectFrame;
  private byte effectLane;
  private byte effectLength;
  private boolean effectActive;

  private byte comboAnim;
  private byte comboFrame;
  private byte comboLength;
  private boolean comboShow;

  private byte screenMode;

  public byte MODE_EASY = 0;
  public byte MODE_NORMAL = 1;
  public byte MODE_HARD = 2;

  private Player bgm; // Define BGM player

  private int goodCount;
  private int perfectCount;
  private int missCount;

  private byte winFlag;

  private static final byte SCREEN_MENU = 1;
  private static final byte SCREEN_GAME = 2;

  private SSMIDlet midlet;

    /**
     * Create the game view with specific difficulty and parent MIDlet.
     *
     * @param mode game difficulty constant
     * @param midlet parent MIDlet instance
     */
    public DanceGameCanvas(byte mode, SSMIDlet midlet) {
    // A failed resource load is only printed. Later fields stay null, and the canvas is still
    // returned.
    try
    {
        init(mode, midlet); // call this function to init variable and parameter
    } catch (Exception exception)
    {
      exception.printStackTrace();
    }
    }

    /**
     * Initialize resources and sprites for the game.
     */
    private void init(byte mode, SSMIDlet midlet) throws Exception
  {
    this.midlet = midlet;

    this.screenMode = mode;

    music = new MusicPlayer();

    // Difficulty table: noteSpeed is pixels per frame and beatInterval sets note spacing. EASY
    // moves notes 5 px per frame and spawns one every 16 frames. A mode matching none of these
    // leaves bgm null and keeps the defaults 3 and 30.
    if (mode == MODE_EASY)
    {
      bgm = music.loadMidi("/res/xgrw0003.mid");
      noteSpeed = 5;
      beatInterval = 15;
    } else if (mode == MODE_NORMAL)
    {
      bgm = music.loadMidi("/res/xgrw0004.mid");
      noteSpeed = 4;
      beatInterval = 30;
    } else if (mode == MODE_HARD)
    {

      bgm = music.loadMidi("/res/xgrw0002.mid");
      noteSpeed = 3;
      beatInterval = 35;
    }

    // hitSprite and the note arrays must exist before spawnNote below. It writes the arrays and
    // asks hitSprite for the note animation's frame count.
    hitSprite = new CartoonPlayer("/res/hit.bin", "/res/hitdata.bin");
    noteX = new int[20];
    noteY = new int[20];
    noteAnim = new byte[20];
    noteLength = new byte[20];
    noteFrame = new byte[20];
    noteCount = 0;
    characterPose = POSE_DOWN;

    random = new Random();
    spawnNote(); // Create a random note
    beatTimer = 0;

    movePicker = new RandomPicker();

    girlSprite = new CartoonPlayer("/res/girl.bin", "/res/girldata.bin");
    girlSprite.setAnimation((byte) 7); // the move RandomPicker picks for POSE_IDLE

    elapsedFrames = 0;

    menuSprite = new CartoonPlayer("/res/dancemenu.bin",
        "/res/dancemenudata.bin");

    //ready to show the background
    backgroundImage = Image.createImage(176, 208);
    // The backdrop is baked once into an off-screen 176 x 208 image using colour row 0 of both
    // tables. Later colorPhase and palette changes do not redraw it here.
    Graphics graphics = backgroundImage.getGraphics();
    graphics.setColor(0x00005555); // background color
    graphics.fillRect(0, 0, 176, 208);

    for (int i = 0; i < 6; i++)
    {
      graphics.setColor(CIRCLE_COLOR[palette][i % 3]);
      graphics.fillArc(CIRCLE_X[i], CIRCLE_Y[i], CIRCLE_W[i], CIRCLE_H[i], 0, 360);
    }

    for (int i = 0; i < 3; i++)
    {
      graphics.setColor(OVAL_COLOR[colorPhase][i]); //the flash color of circle
      graphics.fillArc(OVAL_X[i], OVAL_Y[i], OVAL_W[i], OVAL_H[i], 0, 360);
    }

    // This DirectGraphics targets the off-screen image, not the screen. 88, 104 is the centre of
    // the 176 x 208 image.
    directGraphics = DirectUtils.getDirectGraphics(graphics); // getDirectGraphics
    menuSprite.drawParts(directGraphics, 88, 104, true);
    judgeLane = LANE_3;
    hitAnim = HIT_ANIM_ID;
    // setAnimation returns the frame count of the chosen animation, and that count bounds
    // animFrame in run.
    animLength = (byte) hitSprite.setAnimation(hitAnim);

  }

    /**
     * The game screen is drawn back to front: backdrop, score bar, girl, notes, hit marker,
     * effects. The pause screen draws only the menu box and labels, none of the game layers.
     */
    protected void paint(Graphics graphics)
  {
    if (screenState == STATE_GAME)
    {
      // Draw background
      graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      drawBackground(graphics);

      // Draw score bar
      drawScoreBar(graphics);

      // DirectGraphics is fetched on every paint because it wraps the Graphics passed in.
      // drawEffects draws through this field.
      directGraphics = DirectUtils.getDirectGraphics(graphics);

      // Draw the girl's picture
      girlSprite.drawParts(directGraphics, 89, 136, movePicker.toggle);

      // Draw the notes moving along their lanes
      drawNotes(directGraphics);

      // Draw the hit marker on the chosen lane
      drawCharacter(directGraphics);

      // Draw judgement feedback
      drawEffects(directGraphics);
    }

    else if (screenState == 1)
    {
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM,
                       Font.STYLE_PLAIN, Font.SIZE_SMALL));

      graphics.setColor(0x00ff0000);
      graphics.fillRoundRect(30, 74,
                             116, 60, 10, 10);
      // Yellow marks the highlighted entry. The confirm label at the bottom left is yellow in both
      // states.
      if (menuSelection == 0)
      {
        graphics.setColor(0xffff00);
        graphics.drawString("\u8FD4\u56DE", 88, 74 + 10,
                            Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0xffffff);
        graphics.drawString("\u4E3B\u83DC\u5355", 88, 94 + 10,
                            Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0xffff00);
        graphics.drawString("\u786E\u5b9a", 0, 188,
                            Graphics.TOP | Graphics.LEFT);

      } else
      {
        graphics.setColor(0xffffff);
        graphics.drawString("\u8FD4\u56DE", 88, 74 + 10,
                            Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0xffff00);
        graphics.drawString("\u4E3B\u83DC\u5355", 88, 94 + 10,
                            Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0xffff00);
        graphics.drawString("\u786E\u5b9a", 0, 188,
                            Graphics.TOP | Graphics.LEFT);
      }
    }
  }

    /**
     * Game loop: each pass updates state, requests a repaint and sleeps out the frame. It stops
     * once running is cleared, either by the end-of-song check or by the pause menu.
     */
    public void run() {
        while (this.running != false) {
            // Record current time in milliseconds
            this.frameStartTime = System.currentTimeMillis();

            if (STATE_GAME == this.screenState) {

            MusicPlayer.playPlayer(this.bgm, true); // start playing bgm


            // Drive hit animation forward one frame
            if (animFrame < animLength - 1) {
                animFrame++;
            } else {
                animFrame = 0;
                // Reset to default idle animation if not busy
                hitAnim = HIT_ANIM_ID;
                // When a press animation ends, the marker falls back to its resting animation.
                animLength = (byte) hitSprite.setAnimation(HIT_ANIM_ID);
            }

            // Advance girl animation or switch to next action
            if (!girlSprite.advanceFrame()) {
                // advanceFrame returning false ends the current dance move. The picker is primed
                // with the latest pose before the next move is chosen.
                movePicker.setType(characterPose);
                girlSprite.setAnimation(movePicker.nextValue());
            }

            // Move the notes along their lanes
            for (int i = 0; i < noteCount; i++) {
                // hitSprite is shared by all notes, the marker and the effects. Each note's own
                // animation and frame are therefore loaded before it is used.
                hitSprite.setAnimationAt(noteAnim[i], noteFrame[i]);
                noteX[i] += noteSpeed;
                if (noteFrame[i] < noteLength[i] - 1) {
                    noteFrame[i]++;
                } else {
                    noteFrame[i] = 0;
                }
                // Remove notes that passed the hit line without being hit
                if (noteX[i] > 135) {
                    // A note spawned at -20 and moving 4 px per frame passes 135 after 39 frames,
                    // about 3.5 s.
                    removeNote(i);
                    i--; // the next note has moved into slot i
                }
            }

            // Handle beat timing and note spawning
            if (beatTimer < beatInterval) {
                beatTimer++;
            } else {
                spawnNote();
                beatTimer = 0;
            }

            elapsedFrames++;
            // The song ends after 836 frames, at least about 75 s at 90 ms each. It also ends as
            // soon as score exceeds 650, the same limit checkWin uses.
            if (elapsedFrames > 835 || score > 650)
            {
              MusicPlayer.stopMusic(); // stop bgm
              this.running = false; // stop thread
              midlet.showResultScreen(missCount, goodCount, perfectCount);

              //show result canvas
            }
            // Shift the background colors every beat
            if (beatTimer == beatInterval) {
                // True on the frame where beatTimer has just reached beatInterval. That is one
                // frame before the next spawn, since a spawn resets it to 0.
                if (colorPhase < 13) {
                    colorPhase++;
                } else {
                    colorPhase = 0;
                }

                if (palette < 5) {
                    palette++;
                } else {
                    palette = 0;
                }

            }
           // Input is read after the update, so a press is judged against this frame's note
           // positions.
           handleKeyAction();

            }else if (screenState == 1)
            {
              handleMenuInput();

            }

      repaint();


      this.frameEndTime = System.currentTimeMillis();
      this.frameTime = this.frameEndTime - this.frameStartTime; // calculate
                                                                    // delta
                                                                    // time

    try
      {
      // Sleep the rest of the 90 ms period: 30 ms of work gives a 60 ms sleep. An overrunning
      // frame still sleeps 10 ms so other threads get to run.
      if (this.frameEndTime - this.frameStartTime < FRAME_PERIOD_MS) {
                System.gc();
                Thread.sleep(this.frameStartTime + FRAME_PERIOD_MS - this.frameEndTime);
      } else
      {
        System.gc(); // guide system garbage collection
                Thread.sleep(10L);
      }
      }catch (Exception exception)
      {

        System.out.println("sleepWrong");
      }
    }
  }

    /**
     * Key events only record the code. The game thread acts on it during its next frame.
     */
    public void keyPressed(int key) {
    pressedKey = key;
    releasedKey = -55;
  }

    public void keyReleased(int key) {
    this.pressedKey = -55;
    releasedKey = key;
  }

    /**
     * Pause menu input. A held up or down key is re-read every frame until keyReleased resets it,
     * which has no further effect. A confirm clears pressedKey, so the game frame that follows
     * does not read a held left soft key as a new pause.
     */
    public void handleMenuInput() {
        if (pressedKey == Canvas.KEY_NUM8 || pressedKey == -2) // press 8
    {                                                          // or down-key
      menuSelection = 1;
        } else if (pressedKey == Canvas.KEY_NUM2 || pressedKey == -1) // press
                                                                      // 2 or
                                                                      // up-key
    {
      menuSelection = 0;

        } else if (pressedKey == -6) { // left soft key confirms the
                                       // selection
            pressedKey = -55;
            if (menuSelection == 0) {
                // screenState is static and shared by every instance. Both exits reset it to 0 so
                // the next game starts on the game screen.
                screenState = 0;
      menuSelection = 0;

            } else if (menuSelection == 1) {
                screenState = 0;
      menuSelection = 0;
        // Stops the music and this canvas's loop before handing the display back to the midlet.
        MusicPlayer.stopMusic();
        bgm = null;
        running = false;
        hitSprite = null;
        movePicker = null;

        midlet.showMainScreen();
      }
    }
  }

    /**
     * Game-screen input. Each lane key restarts the press animation at frame 0 and sets judgeLane
     * before judge, which reads it.
     */
    public void handleKeyAction() {
        switch (pressedKey) {
        // Clearing pressedKey below keeps this key from also being read as a confirm by
        // handleMenuInput on the next frame.
        case -6: // left soft key opens the pause menu
      screenState = 1;
      break;
        case -5:
        case Canvas.KEY_NUM5:
      hitAnim = 0;
      animFrame = 0;
      animLength = (byte) hitSprite.setAnimation(hitAnim);
      judgeLane = LANE_2; // middle lane
      judge(); // start the judgement
      break;
        case -2:
        case Canvas.KEY_NUM8:
      hitAnim = 0;
      animFrame = 0;
      animLength = (byte) hitSprite.setAnimation(hitAnim);
      // character used the bottom lane
      judgeLane = LANE_3;
      judge();
      break;
        case -1:
        case Canvas.KEY_NUM2:
      hitAnim = 0;
      animLength = (byte) hitSprite.setAnimation(hitAnim);
      animFrame = 0;
      judgeLane = LANE_1;
      judge();
      break;
        default:
      break;
    }
    pressedKey = -55;
    releasedKey = -55;
  }

    public void startThread() {
        this.gameThread = new Thread(this);
        this.running = true;
        this.gameThread.start();
  }

    public void drawNotes(DirectGraphics directGraphics) {
        for (int i = 0; i < this.noteCount; i++) {
            this.hitSprite.setAnimationAt(this.noteAnim[i], this.noteFrame[i]);
            this.hitSprite.drawParts(directGraphics, this.noteX[i], this.noteY[i], true);
    }
  }

    public void drawBeatBars(Graphics graphics) {
    graphics.setColor(0xffff00);
    graphics.fillRect(100, 140, 4, 16);
    graphics.fillRect(100, 160, 4, 16);
    graphics.fillRect(100, 180, 4, 16);
  }

    public void drawGradeText(Graphics graphics) {
        graphics.setColor(0xad3c95);
    graphics.fillRect(120, 140, 50, 60);

        switch (this.judgement) {
        case GRADE_BAD:
            graphics.setColor(0x00000000);
            graphics.drawString("BAD", 130, 160, Graphics.TOP | Graphics.LEFT);
            break;
        case GRADE_GOOD:
            graphics.setColor(0x00ff0000);
            graphics.drawString("GOOD", 130, 160, Graphics.TOP | Graphics.LEFT);
            break;
        case GRADE_PERFECT:
            graphics.setColor(0x00FFFF00);
            graphics.drawString("PERFECT", 130, 160, Graphics.TOP | Graphics.LEFT);
            break;
        case GRADE_MISS:
            graphics.setColor(0x00FFFF00);
            graphics.drawString("MISS", 130, 160, Graphics.TOP | Graphics.LEFT);
            break;
        default:
            break;
    }
  }

    /**
     * Appends a note at index noteCount, left of the screen at x -20, in a random lane.
     * Math.abs(...) % 3 + 1 gives lanes 1 to 3. noteCount must stay below the array size of 20.
     */
    public void spawnNote() {
        this.noteX[this.noteCount] = -20;
        this.randomLane = Math.abs(this.random.nextInt()) % 3 + 1;
    if (randomLane == 1)
    {
      noteY[noteCount] = LANE_1_Y;
        } else if (this.randomLane == 2) {
            this.noteY[this.noteCount] = LANE_2_Y;
        } else if (this.randomLane == 3) {
            this.noteY[this.noteCount] = LANE_3_Y;
        }

        this.noteAnim[this.noteCount] = ANIM_NOTE;
        this.noteLength[this.noteCount] = (byte) this.hitSprite
                .setAnimation(ANIM_NOTE);
        this.noteFrame[this.noteCount] = 0;

        this.noteCount++;
  }

    /**
     * Shifts the following notes down one slot, position, lane and frame, so the live notes stay
     * contiguous.
     */
    public void removeNote(int index) {
        this.noteX[index] = 0;
        this.noteY[index] = 0;

    for (int shift = index; shift < this.noteCount; shift++)
    {
            this.noteX[shift] = this.noteX[shift + 1];
            this.noteY[shift] = this.noteY[shift + 1];
            this.noteAnim[shift] = this.noteAnim[shift + 1];
            this.noteLength[shift] = this.noteLength[shift + 1];
            this.noteFrame[shift] = this.noteFrame[shift + 1];

    }
        this.noteCount--;
  }

    /**
     * Grades the press against every note in judgeLane by distance from the hit line at 127. Under
     * 3 is PERFECT (x 125 to 129) and under 10 is GOOD (x 118 to 136). Anything else, or an empty
     * lane, is a MISS. When several notes qualify, the last one scanned sets the grade.
     */
    public void judge() {
    int grade = GRADE_MISS;
        for (int noteIndex = 0; noteIndex < this.noteCount; noteIndex++) {
            if (this.noteY[noteIndex] == LANE_1_Y
                    && this.judgeLane == LANE_1
                    || this.noteY[noteIndex] == LANE_2_Y
                            && this.judgeLane == LANE_2
                    || this.noteY[noteIndex] == LANE_3_Y
                            && this.judgeLane == LANE_3) {
                int distance = Math.abs(this.noteX[noteIndex] - 127);
                int hitGrade;

                if (distance < 3) {
                    hitGrade = GRADE_PERFECT;
                } else if (distance < 10) {
                    hitGrade = GRADE_GOOD;
                } else {
                    hitGrade = GRADE_MISS;
                }

                if (hitGrade != GRADE_MISS) {
                grade = hitGrade;
                this.effectLane = judgeLane;
                this.effectActive = true;
                // A hit note leaves the board, so it is scored once; the next note moves into
                // its slot.
                removeNote(noteIndex);
                noteIndex--;
                }
            }
        }

        // The feedback effect is shown on the pressed lane for every press, misses included, from
        // its first frame.
        this.effectLane = judgeLane;
        this.effectActive = true;
        this.effectFrame = 0;
      this.judgement = (byte) grade; //The variable to save the judgement of the game

        // Scoring is GOOD +10, PERFECT +12 and MISS -15, so score can go negative. A GOOD earns +2
        // extra from the 6th consecutive hit. A PERFECT earns +3 extra from the 4th consecutive
        // perfect. A GOOD breaks the perfect streak; a MISS breaks both.
        switch (this.judgement) {
        case GRADE_GOOD:
            this.score += 10;
            this.goodCount++;
            this.comboCount++;
            if (comboCount > 5) {
                this.score += 2;
                this.comboShow = true;
            }
            this.perfectStreak = 0;
            break;
        case GRADE_PERFECT:
            this.score += 12;
            this.perfectCount++;
            this.perfectStreak++;
            this.comboCount++;
        if (perfectStreak > 3)
          {
                this.score += 3;
                this.comboShow = true;
            }
            break;
        case GRADE_MISS:
            this.score -= 15;
            this.missStreak++;
            this.missCount++;
            this.comboCount = 0;
            this.perfectStreak = 0;
            break;
        default:
            break;
        }

        // Pose priority: perfect streak, then combo, then miss, then the lane pressed.
        // setAnimation here only fetches the frame count; drawEffects loads the animation again
        // before drawing.
        if (this.perfectStreak > 3) {
            this.characterPose = POSE_PERFECT_STREAK;
            this.comboAnim = ANIM_PERFECT_STREAK;
            this.comboLength = (byte) this.hitSprite.setAnimation(comboAnim);
        } else if (this.comboCount > 5) {
            this.characterPose = POSE_COMBO;
            this.comboAnim = ANIM_COMBO;
            this.comboLength = (byte) this.hitSprite.setAnimation(comboAnim);
        } else if (this.judgement == GRADE_MISS) {
            this.characterPose = POSE_RIGHT;
        } else {
            switch (this.judgeLane) {
            case LANE_1:
                this.characterPose = POSE_UP;
                break;
            case LANE_2:
                this.characterPose = POSE_LEFT;
                break;
            case LANE_3:
                characterPose = POSE_DOWN;
                break;
            default:
                break;
            }
        }

        if (this.effectActive) {
            switch (this.judgement) {
            case GRADE_GOOD:
                this.effectAnim = ANIM_GOOD;
                break;
            case GRADE_PERFECT:
                this.effectAnim = ANIM_PERFECT;
                break;
            case GRADE_MISS:
                this.effectAnim = ANIM_MISS;
                this.effectLength = (byte) this.hitSprite
                        .setAnimation(ANIM_MISS);
                break;
            default:
                break;
            }
            this.effectLength = (byte) this.hitSprite.setAnimation(effectAnim);
        }
        movePicker.setType(characterPose);
  }

    public void drawDirect(DirectGraphics graphics) {
  }

    public void drawBackground(Graphics graphics) {
        for (int i = 0; i < 6; i++) {
            graphics.setColor(this.CIRCLE_COLOR[this.palette][i % 3]);
            graphics.fillArc(this.CIRCLE_X[i], this.CIRCLE_Y[i], this.CIRCLE_W[i],
                    this.CIRCLE_H[i], 0, 360);
        }
    }

    /**
     * Draws the hit marker on the selected lane at 127, the same hit line judge measures from.
     */
    private void drawCharacter(DirectGraphics graphics) {
        this.hitSprite.setAnimationAt(this.hitAnim, this.animFrame);
        switch (this.judgeLane) {
    case LANE_1:
            this.hitSprite.drawParts(graphics, 127, LANE_1_Y, true);
      break;
    case LANE_2:
            this.hitSprite.drawParts(graphics, 127, LANE_2_Y, true);
      break;
    case LANE_3:
            this.hitSprite.drawParts(graphics, 127, LANE_3_Y, true);
      break;
    default:
      break;
    }
  }

    /**
     * Effect and combo frames advance during paint, so their speed follows the repaint rate. Each
     * plays once and hides itself after its last frame.
     */
    private void drawEffects(DirectGraphics graphics) {
        if (this.effectActive) {
            this.hitSprite.setAnimationAt(this.effectAnim, this.effectFrame);
            switch (this.effectLane) {
        case LANE_1:
                this.hitSprite.drawParts(this.directGraphics, 161, LANE_1_Y, true);
        break;
        case LANE_2:
                this.hitSprite.drawParts(this.directGraphics, 161, LANE_2_Y, true);
        break;
        case LANE_3:
                this.hitSprite.drawParts(this.directGraphics, 161, LANE_3_Y, true);
        break;
      default:
        break;
      }
    }

        if (this.effectFrame < this.effectLength - 1) {
            this.effectFrame++;
        } else {
            this.effectFrame = 0;
            this.effectActive = false;
    }

        if (this.comboShow) {
            this.hitSprite.setAnimationAt(this.comboAnim, this.comboFrame);
            this.hitSprite.drawParts(this.directGraphics, 42, 101, true);
            if (this.comboFrame < this.comboLength - 1) {
                this.comboFrame++;
      } else {
                this.comboFrame = 0;
                this.comboShow = false;
      }
    }
  }

    /**
     * Same 650 limit as the end-of-song check in run.
     */
    public void checkWin() {
    if (score > 650)
    {
      winFlag = 1;

    }
  }

    /**
     * Bar width is score / 4 px, so 400 points draw a 100 px bar.
     */
    private void drawScoreBar(Graphics graphics) {
    graphics.setColor(0xffff00);
        graphics.fillRect(57, 12, score / 4, 6);
  }
}
