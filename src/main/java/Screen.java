/*
 * Base screen with empty lifecycle, update, render and command hooks and a fixed 352×416 view.
 */
import javax.microedition.lcdui.Graphics;

public class Screen {

    /**
     * Where the last pointer press landed; -99 until the first press.
     */
    public static int pointerX = -99;
    public static int pointerY = -99;
    public static GameCore game;
    public int viewWidth;
    public int viewHeight;
    public int viewCenterX;
    public int viewCenterY;

    /**
     * Each construction overwrites the static game, so all screens share the last core passed in;
     * the view centre is 176, 208.
     */
    public Screen(GameCore core) {
        game = core;
        viewWidth = 352;
        viewHeight = 416;
        viewCenterX = viewWidth >> 1;
        viewCenterY = viewHeight >> 1;
    }

    public void onEnter() {
    }

    public void onFocusChanged(boolean focused) {
    }

    public void update() throws Exception {
    }

    public void render(Graphics g) {
    }

    public void handleCommand(MenuScreen menu, int commandId, String command, byte param) throws Exception {
    }
}
