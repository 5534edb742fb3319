/*
 * Starts the headless host with no MIDlet named, so the current MIDlet is its Launcher. Calling
 * the trial check for the launcher spends a launch first. SSMIDlet is then registered and selected
 * from the launcher's list, and its own trial check is refused. The test checks that the game was
 * created but marked untrialled, that it has ended, and that it made no main screen. It needs a
 * fresh JVM because the launch count and SSMIDlet's static fields persist within one.
 */
package evvanex;

import static evvanex.Emulator.*;
import static org.junit.Assert.*;

import com.sincetimes.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/** Runs in its own JVM, where no launch of the game has passed the trial. */
public class TrialRefusedTest {

    @Test
    public void launchAfterTheTrialLaunchesAreUsedEndsWithNoScreen() throws Exception {
        Headless.main(HOST_ARGS);
        Launcher launcher = (Launcher) midlet();
        // Records a launch in the stub's RecordStore, so the game's check that follows counts it.
        assertTrue("the one trial launch", TrialOnLaunches.checkOnLaunchesBilling(launcher));

        Launcher.addMIDletEntry(new MIDletEntry("Dance", SSMIDlet.class));
        launcher.startApp();
        await("the launcher's list", () -> Display.getDisplay(launcher).getCurrent() instanceof List);
        // SELECT_COMMAND on the launcher's list starts the Dance entry added above.
        launcher.commandAction(List.SELECT_COMMAND, Display.getDisplay(launcher).getCurrent());

        MIDlet game = (MIDlet) get(SSMIDlet.class, "instance");
        assertNotNull("the game was started", game);
        assertFalse((Boolean) get(SSMIDlet.class, "isMasTrialStarted"));
        // A null context is taken as the MIDlet having been ended.
        assertNull("ended", MIDletBridge.getMIDletContext(game));
        assertNull("no screen was made", get(game, "mainScreen"));
    }
}
