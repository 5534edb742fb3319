/*
 * Plays an intro animation, then runs a menu whose screens are records loaded by a
 * CartoonAnimator. The run loop, on its own thread, advances the intro through actions 0, 1 and 2.
 * It then loads the menu data and switches screenState to STATE_MENU. keyPressed turns device key
 * codes into the internal codes held in pendingKey, and the loop passes them to handleSelection.
 * handleSelection matches the code against the current record's entries to pick the next screen.
 * showStats and showMainMenu also switch records, and both use menuAnim, which exists only once
 * the intro has finished.
 */
package evvanex;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainMenuCanvas
  extends FullCanvas implements Runnable {
  // internal key codes matched against the menu entries
  private static final byte KEY_LEFT_SOFT = 1;
 private static final byte KEY_RIGHT_SOFT = 2;
  private static final byte KEY_UP = 3;
 private static final byte KEY_DOWN = 4;
  private static final byte KEY_LEFT = 5;
 private static final byte KEY_RIGHT = 6;
  private static final byte KEY_FIRE = 7;
 private static final byte KEY_NUM1 = 8;
  private static final byte KEY_NUM2 = 9;
 private static final byte KEY_NUM3 = 10;
  private static final byte KEY_NUM4 = 11;
 private static final byte KEY_NUM5 = 12;
  private static final byte KEY_NUM6 = 13;
 private static final byte KEY_NUM7 = 14;
  private static final byte KEY_NUM8 = 15;
 private static final byte KEY_NUM9 = 16;
  private static final byte KEY_NUM0 = 17;
 private static final byte KEY_POUND = 18;
  private static final byte KEY_STAR = 19;


   private Thread gameThread; // varialbe for thread
  private long frameStartTime; // start time of frame
  private long frameEndTime; // end time of frame
  private long frameTime; // get time of frame with frameStartTime-frameEndTime

  /**
   * run sleeps out the rest of each 60 ms period, about 16 frames per second; a frame that
   * overruns still sleeps 10 ms.
   */
  private static final byte FRAME_MS = 60; // frame period in milliseconds
 private boolean running = false; // boolean for whether running
  private DirectGraphics directGraphics; // the variable used to draw paint

  /**
   * Holds one of the internal key codes, or -55 when no key is waiting; it is read once per frame,
   * so a press released before the next frame is not seen.
   */
  private int pendingKey;
  private int releasedKey;

  private boolean dirty = false;

  private byte itemCount;

  /**
   * Parallel arrays from the current record: entry i pairs the internal key code itemActions[i]
   * with the screen number itemKeys[i] that key leads to.
   */
  private int[] itemKeys;
  private byte[] itemActions;

  /**
   * Screen numbers start at 1; screen n uses record n - 1 of menuAnim, and screen 10 also draws
   * the result counts.
   */
  private int currentScreen;

  private CartoonAnimator menuAnim;
  private CartoonAnimator introAnim;

  private int screenState;

  private static final byte STATE_INTRO = 0;
  private static final byte STATE_MENU = 1;

  private byte selectedItem;

  /**
   * Values passed to midlet.setGameMode from difficulty screens 7, 6 and 5 respectively.
   */
  public byte MODE_FIRST = 0;
  public byte MODE_SECOND = 1;
  public byte MODE_THIRD = 2;

  private int missCount;
  private int goodCount;
  private int perfectCount;

  private SSMIDlet midlet;

  public String[] rankNames = {
                            "\u83dc\u9e1f", "\u73a9\u5bb6", "\u9ad8\u624b", "\u8fbe\u4eba"};

  public MainMenuCanvas(SSMIDlet midlet) {
    try {
      initScreen(midlet);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }


  private void initScreen(SSMIDlet midlet) throws Exception {
    this.midlet = midlet;
    screenState = STATE_INTRO;
    introAnim = new CartoonAnimator("/res/cg.bin", "/res/cgdata.bin");

    // run starts actions 1 and 2 as each earlier action ends.
    introAnim.startAction((byte) 0);

  }

  protected void paint(Graphics graphics) {
    directGraphics = DirectUtils.getDirectGraphics(graphics);
    // Taken before screenState is read: run sets STATE_MENU before it drops introAnim.
    CartoonAnimator introAnim = this.introAnim;
    if (screenState == STATE_MENU) {

      // Drawn at 88, 104, the centre of the 176 by 208 screen.
      menuAnim.drawSprites(graphics, directGraphics, 88, 104, true);

    // The stats are drawn after the menu frame so they sit on top of it.
    if (currentScreen == 10)
    {
      drawStats(graphics);
    }

    } else {

     // The first intro action is drawn on white, the later ones on black.
     if (introAnim.currentMenu == 0)
      {
      graphics.setColor(0xffffff);
      graphics.fillRect(0, 0, 176, 208);

    } else {

      graphics.setColor(0x000000);
      graphics.fillRect(0, 0, 176, 208);
    }

           introAnim.drawSprites(graphics, directGraphics, 88, 104, true);

    }
  }

  public void run() {
    while (this.running != false) {
      // Record current time in milliseconds
      this.frameStartTime = System.currentTimeMillis();

      if (screenState == STATE_MENU) {
        // The menu animation runs every frame; input is handled only when a key is waiting.
        menuAnim.advance();
        if (pendingKey != -55)
        {
              handleSelection();
           }
      } else if (screenState == STATE_INTRO) {
        // A false return from advance moves the intro on to its next action.
        if (!introAnim.advance()) {
          if (introAnim.currentMenu == 0) {
            introAnim.startAction((byte) 1);
          }
          else if (introAnim.currentMenu == 1) {
            introAnim.startAction((byte) 2);
          } else {
            // After the third action ends, the menu is built from record 0, the record for screen
            // 1.
            menuAnim = new CartoonAnimator("/res/menu.bin",
                                         "/res/menudata.bin");
            currentScreen = 1;
            menuAnim.selectRecord(currentScreen - 1);
            itemCount = menuAnim.getRecordSize();
            // handleSelection loops to itemCount over the arrays returned here, so getRecordSize
            // must not exceed their lengths.
            itemKeys = new int[itemCount];
            itemActions = new byte[itemCount];
            itemKeys = menuAnim.getRecordInts();
            itemActions = menuAnim.getRecordBytes();
            // STATE_MENU is set before introAnim is dropped, the order paint relies on.
            screenState = STATE_MENU;
            introAnim = null;
          }
        }
      }

      repaint();

      this.frameEndTime = System.currentTimeMillis();
      this.frameTime = this.frameEndTime - this.frameStartTime; // calculate
                                                                // delta time

      try {
        // Example: a frame that took 15 ms sleeps 60 - 15 = 45 ms.
        if (this.frameEndTime - this.frameStartTime < FRAME_MS) {
          System.gc();
          Thread.sleep(this.frameStartTime + FRAME_MS - this.frameEndTime);
        } else {
          System.gc(); // guide system garbage collection
          Thread.sleep(10L);
        }
      } catch (Exception exception) {
        System.out.println("sleepWrong");
      }
    }
  }


  public void keyPressed(int key) {
    switch (key) {
      // -7 and -6 are the right and left soft keys, -5 is fire, and -4 to -1 are right, left, down
      // and up, as the internal codes assigned here show.
      case -7:
        pendingKey = KEY_RIGHT_SOFT;
        break;

      case -6:
        pendingKey = KEY_LEFT_SOFT;
        break;

      case -5:
        pendingKey = KEY_FIRE;
        break;

      case -4:
        pendingKey = KEY_RIGHT;
        break;

      case -3:
        pendingKey = KEY_LEFT;
        break;

      case -2:
        pendingKey = KEY_DOWN;
        break;

      case -1:
        pendingKey = KEY_UP;
        break;

      case Canvas.KEY_POUND:
        pendingKey = KEY_POUND;
        break;

      case Canvas.KEY_STAR:
        pendingKey = KEY_STAR;
        break;

      case Canvas.KEY_NUM0:
        pendingKey = KEY_NUM0;
        break;

      case Canvas.KEY_NUM1:
        pendingKey = KEY_NUM1;
        break;

      case Canvas.KEY_NUM2:
        pendingKey = KEY_NUM2;
        break;

      case Canvas.KEY_NUM3:
        pendingKey = KEY_NUM3;
        break;

      case Canvas.KEY_NUM4:
        pendingKey = KEY_NUM4;
        break;

      case Canvas.KEY_NUM5:
        pendingKey = KEY_NUM5;
        break;

      case Canvas.KEY_NUM6:
        pendingKey = KEY_NUM6;
        break;

      case Canvas.KEY_NUM7:
        pendingKey = KEY_NUM7;
        break;

      case Canvas.KEY_NUM8:
        pendingKey = KEY_NUM8;
        break;

      case Canvas.KEY_NUM9:
        pendingKey = KEY_NUM9;
        break;

      default:
        break;
    }

    // A new press clears any recorded release.
    releasedKey = -55;
  }

  public void keyReleased(int key) {
    switch (key) {
      case -7:
        releasedKey = KEY_RIGHT_SOFT;
        break;

      case -6:
        releasedKey = KEY_LEFT_SOFT;
        break;

      case -5:
        releasedKey = KEY_FIRE;
        break;

      case -4:
        releasedKey = KEY_RIGHT;
        break;

      case -3:
        releasedKey = KEY_LEFT;
        break;

      case -2:
        releasedKey = KEY_DOWN;
        break;

      case -1:
        releasedKey = KEY_UP;
        break;

      case Canvas.KEY_POUND:
        releasedKey = KEY_STAR;
        break;

      case Canvas.KEY_STAR:
        releasedKey = KEY_POUND;
        break;

      case Canvas.KEY_NUM0:
        releasedKey = KEY_NUM0;
        break;

      case Canvas.KEY_NUM1:
        releasedKey = KEY_NUM1;
        break;

      case Canvas.KEY_NUM2:
        releasedKey = KEY_NUM2;
        break;

      case Canvas.KEY_NUM3:
        releasedKey = KEY_NUM3;
        break;

      case Canvas.KEY_NUM4:
        releasedKey = KEY_NUM4;
        break;

      case Canvas.KEY_NUM5:
        releasedKey = KEY_NUM5;
        break;

      case Canvas.KEY_NUM6:
        releasedKey = KEY_NUM6;
        break;

      case Canvas.KEY_NUM7:
        releasedKey = KEY_NUM7;
        break;

      case Canvas.KEY_NUM8:
        releasedKey = KEY_NUM8;
        break;

      case Canvas.KEY_NUM9:
        releasedKey = KEY_NUM9;
        break;

      default:
        break;
    }

    // Any release clears the waiting press, whichever key it was.
    pendingKey = -55;
  }

  private void handleSelection() {
        if (currentScreen == 10) // end game
        {
          if (pendingKey == KEY_RIGHT_SOFT)
          {

          }

        }
    // On screen 1 the left soft key, fire or 5 ends this loop after the current frame and hands
    // control to midlet.showScreen.
    if (currentScreen == 1 && (pendingKey == KEY_LEFT_SOFT ||
                                            pendingKey == KEY_FIRE ||
                                            pendingKey == KEY_NUM5)) {

    this.running = false;
      midlet.showScreen();

    }

    // The right soft key on screens 1 to 4 stops the loop and calls SSMIDlet.shutdown.
    if ((currentScreen == 3 || currentScreen == 2
        || currentScreen == 1
        || currentScreen == 4) && pendingKey == KEY_RIGHT_SOFT) {
      this.running = false;
      SSMIDlet.shutdown();
    }

    // difficulty selection screens
    if (currentScreen == 5 && pendingKey == KEY_LEFT_SOFT) {
        // These checks run before the item loop, so the same press can also move to another screen
        // if the record lists it.
        selectedItem = MODE_THIRD;

      midlet.setGameMode(selectedItem);
        }

    if (currentScreen == 6 && pendingKey == KEY_LEFT_SOFT) {
        selectedItem = MODE_SECOND;
      midlet.setGameMode(selectedItem);
        }

    if (currentScreen == 7 && pendingKey == KEY_LEFT_SOFT)
    {
        selectedItem = MODE_FIRST;
      midlet.setGameMode(selectedItem);
        }

    // On a match the screen and both arrays are replaced and pendingKey is cleared, so later
    // passes over the new arrays cannot match again. Example: pendingKey 4 (down) with itemActions
    // {4, 7} and itemKeys {2, 5} moves to screen 2, loaded from record 1.
    for (int i = 0; i < itemCount; i++) {

      if (pendingKey == itemActions[i]) {

        currentScreen = itemKeys[i];
        menuAnim.selectRecord(currentScreen - 1);
        itemCount = menuAnim.getRecordSize();
        itemKeys = new int[itemCount];
        itemKeys = menuAnim.getRecordInts();
        itemActions = new byte[itemCount];
        itemActions = menuAnim.getRecordBytes();
    pendingKey = -55;
      }
    }
    // Cleared even when nothing matched, so a held key acts only once.
    pendingKey = -55;

    releasedKey = -55;
  }

    public void startThread() {
        this.gameThread = new Thread(this);
        this.running = true;
        this.gameThread.start();
  }

    /**
     * Stores the three counts and switches to screen 10 (record 9), where paint adds drawStats;
     * clearing pendingKey drops any press made before the switch.
     */
    public void showStats(int missCount, int goodCount, int perfectCount) {
    this.missCount = missCount;
    this.goodCount = goodCount;
    this.perfectCount = perfectCount;
    this.currentScreen = 10;
          menuAnim.selectRecord(currentScreen - 1);
      itemCount = menuAnim.getRecordSize();
      itemKeys = new int[itemCount];
      itemKeys = menuAnim.getRecordInts();
      itemActions = new byte[itemCount];
      itemActions = menuAnim.getRecordBytes();

      pendingKey = -55;
  }

    /**
     * Returns to screen 1 by reloading record 0, the same state the intro leaves the menu in.
     */
    public void showMainMenu() {
      currentScreen = 1;
      menuAnim.selectRecord(currentScreen - 1);
      itemCount = menuAnim.getRecordSize();
      itemKeys = new int[itemCount];
      itemKeys = menuAnim.getRecordInts();
      itemActions = new byte[itemCount];
      itemActions = menuAnim.getRecordBytes();
   pendingKey = -55;

    }

  private void logMessage(String message)
  {
    System.out.println(message);
  }

     public void drawStats(Graphics graphics)
  {
    // Good, perfect and miss counts are drawn in a column at x 90, at y 60, 80 and 100, each in
    // its own colour.
    graphics.setColor(0xff0000);
        graphics.drawString(goodCount + "", 90, 60, Graphics.TOP | Graphics.LEFT);
    graphics.setColor(0xffff00);
        graphics.drawString(perfectCount + "", 90, 80, Graphics.TOP | Graphics.LEFT);
    graphics.setColor(0x000000);
        graphics.drawString(missCount + "", 90, 100, Graphics.TOP | Graphics.LEFT);

    graphics.setColor(0x00ffff);
        // Fewer misses get higher indices. 15 misses show rankNames[2]; 60 or more show
        // rankNames[0], drawn 27 px further right.
        if (missCount < 4) {
        graphics.drawString(rankNames[3], 90, 120, Graphics.TOP | Graphics.LEFT);
        }else if (missCount < 20)
        {
          graphics.drawString(rankNames[2], 90, 120, Graphics.TOP | Graphics.LEFT);
        }else if (missCount < 60)
        {
          graphics.drawString(rankNames[1], 90, 120, Graphics.TOP | Graphics.LEFT);
        }else
        {
          graphics.drawString(rankNames[0], 90 + 27, 120, Graphics.TOP | Graphics.LEFT);
        }
  }
}
