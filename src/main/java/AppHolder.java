import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The first start creates the game core, shows it and starts its thread; later
 * starts after a pause keep the running core.
 */
public class AppHolder extends MIDlet {

    public static AppHolder instance;
    public GameCore core;

    public void startApp() {
        if (core == null) {
            instance = this;
            core = new GameCore(this);
            core.display = Display.getDisplay(this);
            core.display.setCurrent(core);
            new Thread(core).start();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        GameCanvas.dispatchAction(1);
    }
}
