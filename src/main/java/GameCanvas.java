/*
 * Full-screen canvas holding the shared font tables, the fixed 352×416 design size and device
 * services: vibration, platform URL requests, music control through numeric action codes and
 * translation of key codes into action bits. showNotify and hideNotify keep GameCore's pause flags
 * and the music in step with the canvas's visibility.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Interactable {

    public static final Font[] fonts = {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
    };
    /**
     * Two entries per font index: the first adjusts the height BitmapFont computes, the second is
     * added to y when text is drawn.
     */
    public static final int[] fontYOffsets = {
        -5, 0, -5, 0, -5, 0
    };
    public static int[] fontModes = {
        1, 1, 1, 1
    };
    /**
     * Pairs per font index: atlas resource id, then metrics resource id, as
     * BitmapFont.loadGlyphSet reads them.
     */
    public static final int[] fontResourceIds = {
        -1, -1, -1, -1, -1, -1, -1, -1
    };
    /**
     * Pairs per text style: an index into fonts, then a colour (a palette id for bitmap styles),
     * where -1 means none. Styles 0 and 1 use font 2; styles 2 and 3 use font 0.
     */
    public static final int[] fontSlots = {
        2, -1, 2, -1, 0, -1, 0, -1
    };
    public static final byte[] lineHeights = {
        10, 22, 34, 34, 34, 34
    };
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
    public Display display;
    public static int designWidth;
    public static int designHeight;
    public int idleTicks;
    /**
     * Entry 0 gates music playback in dispatchActionWithArg; entry 1 gates vibrate.
     */
    public static boolean[] featureFlags = {
        true, true, true, true
    };
    public static String[] labels;
    public static AppHolder owner;
    public boolean active = true;
    public static MusicPlayer music = new MusicPlayer();
    public boolean switchedAway = false;
    public int lastKey = -1;
    public static int softLeftKey = -11;
    public static int softRightKey = -8;
    public static boolean keyMapEnabled = true;
    public static final String[] keypadDigits = {
        "2", "8", "4", "6", "1", "3", "7", "9"
    };

    public GameCanvas(AppHolder app) {
        setFullScreenMode(true);
        owner = app;
        designWidth = 352;
        designHeight = 416;
        screenWidth = designWidth;
        screenHeight = designHeight;
        halfWidth = screenWidth >> 1;
        halfHeight = screenHeight >> 1;
    }

    public void updateFrame() {
    }

    /**
     * Null is ignored and the current displayable is never set to itself again; switchedAway is
     * raised only when leaving this canvas.
     */
    public void setCurrentDisplayable(Displayable displayable) {
        if (displayable  == null) {
            return;
        }
        Displayable current = display.getCurrent();
        if (current != displayable) {
            if (current  == this) {
                switchedAway = true;
            }
            display.setCurrent(displayable);
        }
    }

    /**
     * Runs when the canvas becomes visible again: the active screen re-enters before the game
     * unpauses and repaints.
     */
    public void showNotify() {
        switchedAway = false;
        idleTicks = 0;
        if (GameCore.currentScreen != null) {
            GameCore.currentScreen.onEnter();
        }
        GameCore.paused = false;
        repaint();
    }

    public void setFocus(boolean focus) {
    }

    public void hideNotify() {
        idleTicks = 0;
        // Action 1 stops music before the pause flags are raised.
        dispatchAction(1);
        switchedAway = false;
        GameCore.interrupted = true;
        GameCore.paused = true;
    }

    public void paint(Graphics g) {
    }

    public static void vibrate(int duration) {
        try {
            // Uses the application's Display rather than the display field; any platform failure
            // is swallowed.
            if (featureFlags[1]) {
                Display.getDisplay(AppHolder.instance).vibrate(duration);
            }
        } catch (Exception ignored) {
        }
    }

    public static int dispatchAction(int action) {
        return dispatchActionWithArg(action, 0);
    }

    /**
     * Codes: 0 loads all tracks, 1 stops playback, 2 restarts the looping track if needed and
     * returns 1 when music is then playing, 3 plays track arg when feature flag 0 is on. Every
     * code except 2 returns 0.
     */
    public static int dispatchActionWithArg(int action, int arg) {
        switch (action) {
            default:
                break;

            case 0:
                MusicPlayer.loadTracks();
                break;

            case 1:
                MusicPlayer.stopPlayback();
                break;

            case 3:
                if (featureFlags[0]) {
                    MusicPlayer.playTrack(arg);
                }
                break;

            case 2:
                return MusicPlayer.ensurePlaying() ? 1 : 0;
        }
        return 0;
    }

    /**
     * Only command 0 issues a platform request; its failures propagate to the caller, and the
     * result is always 0.
     */
    public static int openUrl(int commandIndex, String url) throws Exception {
        switch (commandIndex) {
            default:
                break;

            case 0:
                owner.platformRequest(url);
                break;
        }
        return 0;
    }

    /**
     * Returns one bit per action: 1 up, 2 down, 4 left, 8 right, 16 fire, 256/512/1024/2048 for
     * keys 1/3/7/9, 4096 for star and 8192 for anything unmapped. Keypad digits are checked before
     * getGameAction, so they keep these bits whatever game action the device gives them.
     */
    public int keyCodeToAction(int key) {
        if (key == KEY_NUM5) {
            return 0x10;
        }
        // Codes -6 and -7 give 64 and 128, exchanged when GameCore.softKeysSwapped is set.
        if (key == -6) {
            return GameCore.softKeysSwapped ? 128 : 64;
        }
        if (key == -7) {
            return GameCore.softKeysSwapped ? 64 : 128;
        }
        if (key == KEY_NUM2) {
            return 1;
        }
        if (key == KEY_NUM8) {
            return 2;
        }
        if (key == KEY_NUM4) {
            return 4;
        }
        if (key == KEY_NUM6) {
            return 8;
        }
        if (key == KEY_NUM1) {
            return 256;
        }
        if (key == KEY_NUM3) {
            return 512;
        }
        if (key == KEY_NUM7) {
            return 1024;
        }
        if (key == KEY_NUM9) {
            return 2048;
        }
        if (key == KEY_STAR) {
            return 4096;
        }
        switch (getGameAction(key)) {
            case UP:
                return 1;

            case DOWN:
                return 2;

            case LEFT:
                return 4;

            case RIGHT:
                return 8;

            case FIRE:
                return 16;
        }
        return 8192;
    }
}
