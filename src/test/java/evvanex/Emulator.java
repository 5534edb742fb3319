/*
 * Starts MicroEmulator's headless host with the system class loader and a resizable 176×208
 * device, naming SSMIDlet as the MIDlet to run. Tests then reach the current MIDlet and
 * Displayable, and poll conditions every 10 ms for up to ten seconds. They press keys by calling
 * keyPressed and keyReleased on the canvas, and read or write private fields by name. The field
 * helpers take an instance or, for static fields, a Class. They see only fields declared on that
 * exact class, not inherited ones.
 */
package evvanex;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless host and drives it as a player would. */
final class Emulator {

    static final String[] HOST_ARGS = {"--appclassloader", "system", "--resizableDevice", "176", "208"};
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;

    static void startGame() {
        // The MIDlet class name follows the host options as the last argument: five options give
        // an array of six.
        String[] args = new String[HOST_ARGS.length + 1];
        System.arraycopy(HOST_ARGS, 0, args, 0, HOST_ARGS.length);
        args[HOST_ARGS.length] = SSMIDlet.class.getName();
        Headless.main(args);
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static Displayable screen() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    /** Waits up to ten seconds for the condition. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is tested before the deadline, so one that already holds returns at once.
        // An exception from the condition propagates unchanged.
        while (!condition.call()) {
            // The assertion fails only once a false condition is seen after the ten seconds have
            // passed.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Holds the key on the current canvas until the condition holds, then lets it go. */
    static void press(int key, String what, Callable<Boolean> condition) throws Exception {
        // The canvas is read once so the release goes to the canvas that got the press, even if
        // the screen changed meanwhile. Any screen that is not a MainMenuCanvas is cast to
        // DanceGameCanvas.
        Object canvas = screen();
        if (canvas instanceof MainMenuCanvas) {
            ((MainMenuCanvas) canvas).keyPressed(key);
            await(what, condition);
            ((MainMenuCanvas) canvas).keyReleased(key);
        } else {
            ((DanceGameCanvas) canvas).keyPressed(key);
            await(what, condition);
            ((DanceGameCanvas) canvas).keyReleased(key);
        }
    }

    static MainMenuCanvas awaitMenuScreen(int screenNumber) throws Exception {
        // screenState 1 is the menu after the intro, which MainMenuTest sees as 0. So this also
        // waits out the intro.
        await("menu screen " + screenNumber, () -> screen() instanceof MainMenuCanvas
            && number(screen(), "screenState") == 1
            && number(screen(), "currentScreen") == screenNumber);
        return (MainMenuCanvas) screen();
    }

    /** Presses the key on the menu and waits for the screen it leads to. */
    static void pressOnMenu(int key, int nextScreen) throws Exception {
        // pendingKey back at -55 shows the menu has taken the key, so the release does not come
        // before the menu reads it.
        press(key, "menu screen " + nextScreen, () -> screen() instanceof MainMenuCanvas
            && number(screen(), "currentScreen") == nextScreen
            && number(screen(), "pendingKey") == -55);
    }

    static Object get(Object target, String name) throws Exception {
        // A Class target means a static field, read with a null receiver.
        Field field = field(target instanceof Class ? (Class<?>) target : target.getClass(), name);
        return field.get(target instanceof Class ? null : target);
    }

    static int number(Object target, String name) throws Exception {
        // Going through Number lets byte, short and int fields all be read as int.
        return ((Number) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = field(target instanceof Class ? (Class<?>) target : target.getClass(), name);
        field.set(target instanceof Class ? null : target, value);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        // Needed for private fields.
        field.setAccessible(true);
        return field;
    }

    private Emulator() {
    }
}
