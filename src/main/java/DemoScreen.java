/*
 * Shows a static demo screen whose behaviour depends on mode. setMode sets the mode and either
 * just reads the demo flag (mode 1) or loads the image and wrapped message text, building a menu
 * form for modes 3 and 4. paint draws the backdrop, wrapped title, message lines, centred image
 * and soft-key labels from that shared state. handleKey and onCommand react by resetting,
 * returning to the menu, closing, or opening the configured link through openUrl.
 */
import javax.microedition.lcdui.Graphics;

public class DemoScreen
{
    private static int mode;
    private static Sprite demoImage;
    private static String[] messageLines;
    public static Form demoForm;
    public static Panel demoPanel;
    public static int demoFlag;
    private static String titleLines[];

    private static void buildDemoScreen()
    {
        String s = Game.strings[161];
        String s1 = Game.strings[231];
        String s2 = Game.strings[232];
        String s3 = Game.strings[162];
        // The four strings become form items labelled A to D, since 65 + i yields the characters
        // 'A' through 'D'.
        String as[] = {
            s, s1, s2, s3
        };
        demoForm = new Form(Holder.instance.game);
        String as1[] = new String[4];
        for(int i = 0; i < 4; i++)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append((char)(65 + i));
            as1[i] = stringbuffer.toString();
        }

        Form form = demoForm;
        Game _tmp = Holder.instance.game;
        form.setup(Game.strings[119], as1, as, true, 0, Game.scene);
        for(int j = 0; j < as.length; j++)
            demoForm.items[j].type = 1;

        Form form1 = demoForm;
        Game _tmp1 = Holder.instance.game;
        Scene _tmp2 = Game.scene;
        form1.bind(Scene.menuScene, Holder.instance.game);
        demoForm.setFlag((byte)0, true);
        demoForm.setFlag((byte)1, true);
        demoForm.focus = 0;
        int k = demoForm.panel.height + demoForm.panel.width + 2;
        Game _tmp4 = Holder.instance.game;
        demoPanel = new Panel(null, null, 0, k, 0, (byte)1, 55, Game.scene);
        demoPanel.setLayout((byte)0);
        demoPanel.add(null, Game.strings[230], 0);
        demoForm.active = true;
        demoForm.contentHeight = demoPanel.width + demoPanel.height + 2;
        Game _tmp5 = Holder.instance.game;
        Game.setForm(demoForm);
        Game.delay = 100;
        StringBuffer stringbuffer1 = new StringBuffer();
        // The save name joins string 122, the word "save" and the SaveData suffix.
        stringbuffer1.append(Game.strings[122]).append("save").append(SaveData.suffix());
        String s5 =  stringbuffer1.toString();
        Game.setSaveName(s5);
        Game.choice = "-1";
        Game.showMenu(0);
    }

    public static void setMode(int setMode)
    {
        mode = setMode;
        if(mode == 1)
        {
            // Mode 1 only reads the setting and returns early, so no image or text is loaded for
            // it. A non-numeric value makes Integer.valueOf throw.
            String s = Game.getSetting("ms-demoMode");
            if(s != null)
                demoFlag = Integer.valueOf(s).intValue();
            return;
        }
        // The image is loaded once and kept until reset(true). If the resource is missing it stays
        // null, and paint then skips it and shifts the text up by nothing.
        if(demoImage == null)
        {
            byte abyte0[] = Resources.read("demo.png");
            if(abyte0 != null)
                demoImage = new Sprite(abyte0);
        }
        Game.delay = 30;
        String s1 = null;
        if(mode == 2)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(Game.strings[145]).append("\n\n").append(Game.strings[243]);
            s1 = stringbuffer.toString();
        } else
        if(mode == 3 || mode == 4)
        {
            StringBuffer stringbuffer1 = new StringBuffer();
            stringbuffer1.append(Game.strings[244]).append("\n\n").append(Game.strings[245]);
            s1 = stringbuffer1.toString();
            buildDemoScreen();
        }
        // For modes other than 2, 3 and 4, s1 is still null when it is wrapped.
        messageLines = Game.wrap(s1, 165, 0);
    }

    public static void reset(boolean reset)
    {
        // Only a true argument drops the cached image and message lines, forcing the next setMode
        // to reload them. titleLines is not cleared here.
        if(reset)
        {
            demoImage = null;
            messageLines = null;
        }
    }

    public static boolean isDemoEnabled()
    {
        // Any nonzero value read in setMode mode 1 enables the demo.
        return demoFlag != 0;
    }

    public static Object getItem(int i)
    {
        // Only index 0 yields an item.
        switch(i)
        {
        case 0: // '\0'
            return Game.strings[244];
        }
        return null;
    }

    public static void onCommand(int menuScene, String value)
    {
        switch(menuScene)
        {
        case 0: // '\0'
            openUrl();
            break;
        }
    }

    public static void handleKey()
    {
        // Key 64 is tested first, so when both keys are down only the key-64 action runs.
        if(Game.isKeyDown(64))
        {
            if(mode == 2)
            {
                reset(true);
                Game.delay = 100;
                Game _tmp = Holder.instance.game;
                Scene _tmp1 = Game.scene;
                Game _tmp2 = Holder.instance.game;
                Scene _tmp3 = Game.scene;
                Game.showAlert(-1, Scene.menuScene, Game.strings[193]);
            } else
            if(mode == 3 || mode == 4)
                openUrl();
        } else
        if(Game.isKeyDown(128))
        {
            if(mode == 2)
                Game.closeScreen();
            else
            if(mode == 3 || mode == 4)
            {
                reset(true);
                Game _tmp4 = Holder.instance.game;
                Scene _tmp5 = Game.scene;
                Game _tmp6 = Holder.instance.game;
                Scene _tmp7 = Game.scene;
                Game.setScene(Scene.menuScene);
                Game.delay = 100;
            }
        }
    }

    public static void paint(Graphics g)
    {
        Game _tmp = Holder.instance.game;
        if(Game.scene.panel == null)
        {
            g.setColor(0x131216);
            g.fillRect(0, 0, 176, 208);
        } else
        {
            Game _tmp1 = Holder.instance.game;
            Game.scene.panel.draw(g, 0, 0);
        }
        int x = Game.getMetric(3);
        // Text starts below the image: the image is drawn at y = metric 3, so text begins at
        // metric 5 + metric 3 + image height. With no image it begins at metric 5 + metric 3.
        int y = Game.getMetric(5) + x + (demoImage != null ? demoImage.height : 0);
        int lineHeight = Text.lineHeights[0];
        g.setColor(0xffffff);
        if(titleLines == null)
            titleLines = Game.wrap(Game.strings[183], 166, 0);
        // y is moved back one line so the first loop step lands exactly on the start value.
        y -= lineHeight;
        for(int i = 0; i < titleLines.length; i++)
        {
            y += lineHeight;
            // x 88 is half the 176-pixel width, and anchor 17 is HCENTER | TOP in MIDP Graphics,
            // so each line is centred.
            Text.draw(0, g, titleLines[i], 88, y, 17);
        }

        if(messageLines != null)
        {
            for(int j = 0; j < messageLines.length; j++)
            {
                y += lineHeight;
                Text.draw(0, g, messageLines[j], 88, y, 17);
            }

        }
        if(demoImage != null)
        {
            // Centres the image horizontally; for a width of 100, (176 - 100) >> 1 = 38.
            int i1 = (176 - demoImage.width) >> 1;
            demoImage.draw(g, i1, x);
        }
        if(mode == 2)
            paintSoftKeys(g, 247, 249);
        else
            paintSoftKeys(g, 246, 248);
    }

    private static void paintSoftKeys(Graphics g, int str1, int str2)
    {
        // swapKeys exchanges which label sits on the left. Both labels sit one pixel above the
        // 208-pixel bottom, anchored TOP | LEFT at x 1 and TOP | RIGHT at x 175.
        Text.draw(0, g, Game.strings[!Game.swapKeys ? str1 : str2], 1, 208 - Text.lineHeights[0] - 1, 20);
        Text.draw(0, g, Game.strings[!Game.swapKeys ? str2 : str1], 175, 208 - Text.lineHeights[0] - 1, 24);
    }

    public static void openUrl()
    {
        String s = Game.getSetting("ms-demoUrl");
        // Any exception from Browser.open is ignored, so closeScreen still runs.
        try
        {
            Browser.open(0, s);
        }
        catch(Exception _ex) { }
        Game.closeScreen();
    }

}
