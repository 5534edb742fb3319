/*
 * MIDlet entry point that passes a launch billing check once, then opens the main menu canvas. The
 * constructor stores the instance statically so that shutdown can end the app from anywhere.
 * Screen changes all follow the same order: prepare the canvas, make it current on the Display,
 * then start its thread. showMainScreen and showResultScreen reuse the menu canvas created by
 * startMainMenu, so one of them called before startApp finds mainScreen null.
 */
package evvanex;

import com.sincetimes.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/*
 * Main midlet class. All starting point should be through this class.
 */
public class SSMIDlet extends MIDlet {

    /**
     * Static, so the check runs only on the first startApp call, even though MIDP calls startApp
     * again after each pause.
     */
    private static boolean isMasTrialStarted = false;
    private byte gameMode;
    public byte defaultIndex;
    public byte startIndex;
    public byte selectedIndex = 0;
    private DanceGameCanvas currentScreen;
    private MainMenuCanvas mainScreen;

    // The MIDlet entry point
    protected void startApp() throws MIDletStateChangeException {

    	if(!isMasTrialStarted) {
    		if(!TrialOnLaunches.checkOnLaunchesBilling(this)) {
    			// Returns right after notifyDestroyed so that no main menu is built when the check
    			// fails.
    			notifyDestroyed();
    			return;
    		} else {
    			isMasTrialStarted = true;
    		}
    	}
        // Runs on every startApp call, so each resume after a pause builds a fresh MainMenuCanvas.
        startMainMenu();
    }

    public void setGameMode(byte mode) {
        gameMode = mode;
    }

    public void showMainScreen() {
        mainScreen.showMainMenu();
        Display.getDisplay(this).setCurrent(mainScreen);
        mainScreen.startThread();
    }

    public void showResultScreen(int missCount, int goodCount, int perfectCount) {
        mainScreen.showStats(missCount, goodCount, perfectCount);
        Display.getDisplay(this).setCurrent(mainScreen);
        mainScreen.startThread();
    }

    /**
     * Builds the canvas without showing it; showScreen then replaces it with a new one made from
     * gameMode.
     */
    public void createScreen(byte s) {
        currentScreen = new DanceGameCanvas(s, this);
    }

    public void showScreen() {
        currentScreen = new DanceGameCanvas(gameMode, this);
        Display.getDisplay(this).setCurrent(currentScreen);
        currentScreen.startThread();
    }

    /**
     * Relies on the instance stored by the constructor and clears it once the MIDlet is destroyed.
     */
    public static void shutdown() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }    

    public void destroyApp(boolean unconditional) {
    }

    public void pauseApp() {
    }
    private static SSMIDlet instance;    

    public void startMainMenu() {
        mainScreen = new MainMenuCanvas(this);
        Display.getDisplay(this).setCurrent(mainScreen);
        mainScreen.startThread();
    }

    public SSMIDlet() {        
        instance = this;
        startIndex = 1;
        defaultIndex = 2;
        // gameMode starts at defaultIndex (2) until setGameMode changes it; showScreen reads it
        // to build the game canvas.
        gameMode = defaultIndex;
    }
}
