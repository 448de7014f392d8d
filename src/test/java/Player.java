import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in headless MicroEmulator, as the window run does, and presses its keys as a
 * player would.
 */
public class Player {

    public static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts the game, with the properties of jad when it is not null, and waits for its main menu. */
    public static void start(String jad) {
        String[] args = { "--appclassloader", "system", "--resizableDevice", "352", "416", "AppHolder",
            "--propertiesjad", jad };
        Headless.main(jad == null ? new String[] { args[0], args[1], args[2], args[3], args[4], args[5] } : args);
        await(() -> AppHolder.instance != null && GameCore.currentScreen != null);
        settle();
    }

    public static MenuScreen menu() {
        return (MenuScreen) GameCore.currentScreen;
    }

    /** Waits until the current page has come in and takes keys. */
    public static void settle() {
        await(() -> !(GameCore.currentScreen instanceof MenuScreen) || menu().state == 1);
        frames(2);
    }

    public static void frames(int count) {
        int end = GameCore.frameCounter + count;
        await(() -> GameCore.frameCounter >= end);
    }

    /** Presses and releases a key, then waits until two frames have read it. */
    public static void press(int keyCode) {
        key(keyCode);
        frames(2);
    }

    public static void key(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        delivered();
    }

    /** Waits until the events posted so far have reached the canvas. */
    public static void delivered() {
        boolean[] done = { false };
        Display.getDisplay(AppHolder.instance).callSerially(() -> done[0] = true);
        await(() -> done[0]);
    }

    /** Moves the highlight down to item index, selects it and waits for the next page. */
    public static void choose(int index) {
        while (menu().selectedIndex != index) {
            press(DOWN);
        }
        Screen page = GameCore.currentScreen;
        press(FIRE);
        await(() -> GameCore.currentScreen != page || menu().state != 4 && menu().state != 3 && menu().state != 2);
        settle();
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
