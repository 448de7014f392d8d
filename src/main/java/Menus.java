/*
 * Static helpers for a demo mode. setMode either reads the demo flag from an app property (mode
 * 1), or loads a demo picture and a wrapped message, and for modes 3 and 4 also builds a
 * four-option menu with a header item. handleKeys maps two keys to mode-dependent actions. paint
 * draws the background, heading, message, picture and soft-key labels, and openUrl launches a URL
 * from another app property and then exits. These calls share the static fields, and handleKeys
 * and paint act on the mode last set.
 */
import javax.microedition.lcdui.Graphics;

public class Menus {
    public static MenuItem headerItem;
    private static int mode;
    private static Image2 demoImage;
    private static String[] messages;
    private static String[] headerLines;
    // Demo mode read from the app property; non-zero means demo.
    public static int demoValue;

    public static MenuScreen menu;

    /**
     * Builds a menu whose options are labelled A to D, attaches it to the main menu, puts a
     * style-1 header just below the title and makes the menu current; contentTop starts the list 2
     * px below the header.
     */
    private static void buildMenu() {

        String items[] = {
            GameCore.strings[161],
            GameCore.strings[231],
            GameCore.strings[232],
            GameCore.strings[162],
        };

        Menus.menu = new MenuScreen(AppHolder.instance.core);
        String letters[] = new String[4];
        for (int i = 0; i < 4; i++) {
            StringBuffer stringBuffer = new StringBuffer();
            // 'A' + i gives the label letter, for example i = 2 gives "C".
            stringBuffer.append((char) ('A' + i));
            letters[i] = stringBuffer.toString();
        }
        menu.setupList(GameCore.strings[119], letters, items, true, 0, AppHolder.instance.core.quizScreen);
        for (int i = 0; i < items.length; i++) {
            // Left-align the option text.
            menu.items[i].align = 1;
        }
        menu.attach(AppHolder.instance.core.quizScreen.mainMenu, AppHolder.instance.core);
        menu.setSoftKeyEnabled((byte)0, true);
        menu.setSoftKeyEnabled((byte)1, true);
        menu.selectedIndex = 0;

        // The header's top is 2 px below the title item's bottom edge.
        int height = menu.titleItem.height + menu.titleItem.posY + 2;

        headerItem = new MenuItem(null, null, 0, height, 0, (byte)1, 55, AppHolder.instance.core.quizScreen);
        // State 0 makes the header play its grow-in transition.
        headerItem.setState((byte)0);

        // The text is set after construction, so with style 1 it is wrapped and paged to the 55-px
        // height.
        headerItem.setText(null, GameCore.strings[230], 0);

        menu.hasHeader = true;
        menu.contentTop = headerItem.posY + headerItem.height + 2;

        AppHolder.instance.core.setScreen(menu);

        GameCore.frameDelay = 100;

        GameCore.setSaveName(GameCore.strings[122] + "save" + Version.currentName());
        GameCore.selectedId = "-1";
        GameCore.setState(0);
    }

    /**
     * Mode 1 only parses ms-demoMode into demoValue, and Integer.valueOf throws
     * NumberFormatException on text that is not a number. Other modes load demo.png once and wrap
     * a two-part message to 330 px.
     */
    public static void setMode(int mode) {
        Menus.mode = mode;
        if (Menus.mode == 1) {
            String value = GameCore.getAppProperty("ms-demoMode");
            if (value != null) {
                Menus.demoValue = Integer.valueOf(value).intValue();
            }
        } else {
            if (Menus.demoImage == null) {
                byte[] file = Resources.loadResource("demo.png");
                if (file != null) {
                    Menus.demoImage = new Image2(file);
                }
            }
            GameCore.frameDelay = 30;
            String string = null;
            if (mode == 2) {
                string = GameCore.strings[145] + "\n\n";
                string = string + GameCore.strings[243];
            } else if (mode == 3 || mode == 4) {
                string = GameCore.strings[244] + "\n\n";
                string = string + GameCore.strings[245];
                buildMenu();
            }
            Menus.messages = GameCore.wrapText(string, 330, 0);
        }
    }

    /**
     * Drops the picture and message only when the argument is true.
     */
    public static void clearDemo(boolean setting) {
        if (setting) {
            Menus.demoImage = null;
            Menus.messages = null;
        }
    }

    public static boolean isDemo() {
        return Menus.demoValue != 0;
    }

    public static String getMenuItem(int i) {
        switch(i) {
        case 0: return GameCore.strings[244];
        }
        return null;
    }

    /**
     * Command 0 opens the URL, which also exits.
     */
    public static void onCommand(int i, String command) {
        switch(i) {
        case 0: openUrl(); break;
        }
    }

    /**
     * Key 64 dismisses the demo in mode 2 or opens the URL in modes 3 and 4; key 128 exits in mode
     * 2 or returns to the main menu in modes 3 and 4.
     */
    public static void handleKeys() {
        if (GameCore.isKeyDown(64)) {
            if (Menus.mode == 2) {
                clearDemo(true);
                GameCore.frameDelay = 100;
                GameCore.showMessage(null, GameCore.strings[193], AppHolder.instance.core.quizScreen.mainMenu);
            } else if (Menus.mode == 3 || Menus.mode == 4) {
                openUrl();
            }
        } else if (GameCore.isKeyDown(128)) {
            if (Menus.mode == 2) {
                GameCore.exit();
            } else if (Menus.mode == 3 || Menus.mode == 4) {
                clearDemo(true);
                AppHolder.instance.core.setScreen(AppHolder.instance.core.quizScreen.mainMenu);
                GameCore.frameDelay = 100;
            }
        }
    }

    public static void paint(Graphics g) {
        if (AppHolder.instance.core.quizScreen.bgImage == null) {
            g.setColor(0x131216);
            g.fillRect(0, 0, 352, 416);
        } else {
            AppHolder.instance.core.quizScreen.bgImage.drawAt(g, 0, 0);
        }

        int itemY = GameCore.scaled(3);
        // demoY keeps the top margin so the demo image is drawn above the text that follows it.
        int demoHeight = 0, demoY = itemY;
        if (Menus.demoImage != null) {
            demoHeight = Menus.demoImage.height;
        }
        // Text starts 5 scaled px below the picture, or 5 scaled px below the top margin when
        // there is no picture.
        itemY += demoHeight + GameCore.scaled(5);

        int lineHeight = BitmapFont.glyphHeight[0];

        g.setColor(0xFFFFFF);

        if (Menus.headerLines == null) {
            // The heading is wrapped once and cached for later frames.
            Menus.headerLines = GameCore.wrapText(GameCore.strings[183], 342, 0);
        }

        // y starts one line above itemY, so the first increment puts the heading at itemY; message
        // lines follow straight after it.
        int y = itemY - lineHeight;
        for (int i = 0; i < Menus.headerLines.length; i++) {
            y += lineHeight;
            BitmapFont.drawText(0, g, Menus.headerLines[i], 176, y, Graphics.HCENTER | Graphics.TOP);
        }

        if (Menus.messages != null) {
            for (int i = 0; i < Menus.messages.length; i++) {
                y += lineHeight;
                BitmapFont.drawText(0, g, Menus.messages[i], 176, y, Graphics.HCENTER | Graphics.TOP);
            }
        }

        if (demoImage != null) {
            // Centres the picture across the 352-px layout.
            int demoX = (352 - demoImage.width) >> 1;
            demoImage.drawAligned(g, demoX, demoY);
        }

        if (mode == 2) {
            paintButtons(g, 247, 249);
        } else {
            paintButtons(g, 246, 248);
        }
    }

    private static void paintButtons(Graphics g, int leftKey, int rightKey) {
        // When softKeysSwapped is set, the two labels change sides.
        BitmapFont.drawText(0, g, GameCore.strings[!GameCore.softKeysSwapped ? leftKey : rightKey], 1, 416 - BitmapFont.glyphHeight[0] - 1, Graphics.LEFT | Graphics.TOP);
        BitmapFont.drawText(0, g, GameCore.strings[!GameCore.softKeysSwapped ? rightKey : leftKey], 351, 416 - BitmapFont.glyphHeight[0] - 1, Graphics.RIGHT | Graphics.TOP);
    }

    public static void openUrl() {
        String url = GameCore.getAppProperty("ms-demoUrl");
        try {
            GameCanvas.openUrl(0, url);
        } catch (Exception ex) {
        }
        // Exits whether or not opening the URL threw.
        GameCore.exit();
    }
}
