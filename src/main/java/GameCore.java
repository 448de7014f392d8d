import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The game canvas and its loop. run loads the strings, the art, the profiles and the saved state,
 * builds the quiz screen and its menus, then updates and paints the current screen once a frame.
 * Key presses are kept as the bit flags of keyCodeToAction until the frame has read them.
 */
public class GameCore extends GameCanvas implements Runnable {

    public static String[] strings;
    public static Image2[] icons;
    public static Image2[] selectionIcons;
    public static Screen currentScreen;
    public QuizScreen quizScreen;

    public static int frameCounter;
    public static int frameDelay = 100;
    public static boolean animating;
    public static boolean running;
    public static boolean interrupted;
    public static boolean paused;
    public static boolean softKeysSwapped;
    public static boolean soundEnabled = true;
    public static int loopingTrack = -1;
    public static int pendingKeyCode;
    private static int keyBits;
    private static Random random = new Random();

    // state kept in the save store
    private static String saveName;
    public static int licenseMode;
    public static int licenseCounter;
    public static long licenseTime;
    public static Vector records = new Vector();
    public static byte[] lastRecord;

    // online session
    public static int sessionMode;
    public static int previousSessionMode;
    public static int progress;
    public static int lastResult;
    public static String userName;
    public static String selectedId;
    public static String receivedName;
    public static String receivedValue;
    public static MenuScreen returnMenu;
    public static MenuScreen listMenu;
    public static MenuScreen rowsMenu;
    public static Vector listEntries = new Vector();
    public static Vector listValues = new Vector();
    public static int rowCount;
    public static String[] rowNames;
    public static long[] rowScores;
    public static int[] rowValues;
    public static int pendingCount;
    public static String[] pendingNames;
    public static long[] pendingScores;
    public static String pendingName;
    public static String pendingValue;

    public GameCore(AppHolder app) {
        super(app);
    }

    public void run() {
        running = true;
        try {
            start();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        while (running) {
            synchronized (this) {
                // The looping track starts again once the canvas is shown after hideNotify.
                if (interrupted && !paused) {
                    interrupted = false;
                    dispatchAction(2);
                }
                int read = keyBits;
                try {
                    currentScreen.update();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A key that the update pressed itself (a tap near a scroll arrow) is read next frame.
                keyBits &= ~read;
                pendingKeyCode = 0;
            }
            repaint();
            serviceRepaints();
            frameCounter++;
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
            }
        }
    }

    private void start() throws Exception {
        strings = readLines("strings.txt");
        MenuItem.loadResources();
        MenuScreen.loadImages();
        MenuScreen.leftKey = new ImageSprite("leftkey");
        MenuScreen.rightKey = new ImageSprite("rightkey");
        MenuItem.checkSprite = new ImageSprite("check");
        selectionIcons = new Image2("selection.png").splitColumns(2);
        icons = new Image2("icons.png").splitColumns(4);
        Version.resetAll();
        Version.loadProfiles();
        setSaveName(strings[122] + "save" + Version.currentName());
        setState(0);
        Menus.setMode(1);
        dispatchAction(0);
        quizScreen = new QuizScreen(this);
        setScreen(QuizScreen.mainMenu);
        dispatchActionWithArg(3, 0);
    }

    public synchronized void paint(Graphics g) {
        if (currentScreen != null) {
            currentScreen.render(g);
        }
    }

    public synchronized void keyPressed(int keyCode) {
        keyBits |= keyCodeToAction(keyCode);
        pendingKeyCode = keyCode;
    }

    public synchronized void pointerPressed(int x, int y) {
        Screen.pointerX = x;
        Screen.pointerY = y;
        keyBits |= 16384;
    }

    public static boolean isKeyDown(int bits) {
        return (keyBits & bits) != 0;
    }

    public static void clearKeys() {
        keyBits = 0;
        pendingKeyCode = 0;
    }

    public static void setScreen(Screen screen) {
        currentScreen = screen;
        screen.onEnter();
    }

    /**
     * Shows a scrollable message page that the quiz screen listens to; back and select return to
     * returnTo, and a page without returnTo can only be selected. A page that reserves the bonus
     * icon row keeps its full height, as its text starts below the icon.
     */
    public static MenuScreen showMessage(String title, String text, Screen returnTo) {
        MenuScreen page = new MenuScreen(AppHolder.instance.core);
        page.setupMessage(title, text, AppHolder.instance.core.quizScreen, !QuizScreen.bonusPending);
        page.attach(returnTo, AppHolder.instance.core);
        page.setSoftKeyEnabled((byte) 0, true);
        setScreen(page);
        return page;
    }

    public static int scaled(int n) {
        return n * 352 / 176;
    }

    public static void setColor(Graphics g, int color) {
        g.setColor(color);
    }

    /**
     * Breaks text into lines no wider than width in the given font set, at spaces and at '\n'. A
     * word wider than the line stands alone. A text that fits is its own single line.
     */
    public static String[] wrapText(String text, int width, int font) {
        if (text == null) {
            return null;
        }
        if (text.indexOf('\n') == -1 && BitmapFont.measureText(font, text) <= width) {
            return new String[] { text };
        }
        Vector lines = new Vector();
        int start = 0;
        do {
            int end = start;
            for (int next = start; ; next++) {
                while (next < text.length() && text.charAt(next) != ' ' && text.charAt(next) != '\n') {
                    next++;
                }
                if (end > start && BitmapFont.measureSubstring(font, text, start, next) > width) {
                    break;
                }
                end = next;
                if (next >= text.length() || text.charAt(next) == '\n') {
                    break;
                }
            }
            lines.addElement(text.substring(start, end));
            start = end + 1;
        } while (start < text.length());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Splits text at each sep; the last piece runs to the end of the text.
     */
    public static String[] split(String text, char sep) {
        Vector parts = new Vector();
        int start = 0;
        for (int end; (end = text.indexOf(sep, start)) != -1; start = end + 1) {
            parts.addElement(text.substring(start, end));
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Lines of a UTF-8 text resource.
     */
    public static String[] readLines(String name) throws Exception {
        return split(new String(Resources.loadResource(name), "UTF-8"), '\n');
    }

    /**
     * The PNG with its PLTE chunk replaced by the given chunk.
     */
    public static byte[] combineData(byte[] png, byte[] palette) {
        int offset = 8;
        while (offset + 8 <= png.length) {
            int length = ((png[offset] & 0xff) << 24) | ((png[offset + 1] & 0xff) << 16)
                    | ((png[offset + 2] & 0xff) << 8) | (png[offset + 3] & 0xff);
            if (new String(png, offset + 4, 4).equals("PLTE")) {
                int rest = offset + 12 + length;
                byte[] data = new byte[offset + palette.length + png.length - rest];
                System.arraycopy(png, 0, data, 0, offset);
                System.arraycopy(palette, 0, data, offset, palette.length);
                System.arraycopy(png, rest, data, offset + palette.length, png.length - rest);
                return data;
            }
            offset += 12 + length;
        }
        return png;
    }

    public static String getAppProperty(String name) {
        return owner.getAppProperty(name);
    }

    public static void exit() {
        running = false;
        owner.destroyApp(true);
        owner.notifyDestroyed();
    }

    public static int random(int n) {
        return random.nextInt(n);
    }

    /**
     * Hint 16 is the left soft key; hints 1 (back) and 2 (delete) are the right one.
     */
    public static void drawKeyHint(Graphics g, int hint) {
        if (hint == 16) {
            AppHolder.instance.core.quizScreen.drawSoftKey(g, 64, MenuScreen.leftKey);
        } else {
            AppHolder.instance.core.quizScreen.drawSoftKey(g, 128, MenuScreen.rightKey);
        }
    }

    /**
     * Reads the one record of the record store name.
     */
    public static byte[] readFile(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            return store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }

    public static void writeFile(String name, byte[] data) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    public static void setSaveName(String name) {
        saveName = name;
    }

    /**
     * Writes the licence fields and the records to the save store.
     */
    public static void updateState(int slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(licenseMode);
            out.writeInt(licenseCounter);
            out.writeLong(licenseTime);
            out.writeInt(records.size());
            for (int i = 0; i < records.size(); i++) {
                byte[] record = (byte[]) records.elementAt(i);
                out.writeInt(record.length);
                out.write(record);
            }
            writeFile(saveName, bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    /**
     * Reads back what updateState wrote; a missing store leaves the defaults.
     */
    public static void setState(int slot) {
        licenseMode = 0;
        licenseCounter = 0;
        licenseTime = 0;
        records.removeAllElements();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(readFile(saveName)));
            licenseMode = in.readInt();
            licenseCounter = in.readInt();
            licenseTime = in.readLong();
            for (int i = in.readInt(); i > 0; i--) {
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                records.addElement(record);
            }
        } catch (Exception e) {
        }
    }

    public static boolean hasRows() {
        return rowCount > 0;
    }

    public static void addRow(String name, long score, int value) {
        rowNames[rowCount] = name;
        rowScores[rowCount] = score;
        rowValues[rowCount] = value;
        rowCount++;
    }

    public static void addPendingRow(String name, long score) {
        pendingNames[pendingCount] = name;
        pendingScores[pendingCount] = score;
        pendingCount++;
    }

    public static void showRows() {
        String[] names = new String[rowCount];
        System.arraycopy(rowNames, 0, names, 0, rowCount);
        rowsMenu = AppHolder.instance.core.quizScreen.buildMenu(strings[26], names, returnMenu);
        setScreen(rowsMenu);
    }

    public static void showNoRows() {
        showMessage(strings[26], strings[37], returnMenu);
    }

    public static void finishRequest() {
        progress = 100;
    }

    public static void parseRecord(byte[] data) {
        lastRecord = data;
    }

    public static void reportEvent(String name, String value) {
        System.out.println(name + ": " + value);
    }
}
