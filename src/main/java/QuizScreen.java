/*
 * Runs the quiz menus and the quiz round. The constructor loads the level prizes and the question
 * lines and builds the main, difficulty and name menus, with this screen as the listener of each.
 * handleCommand chooses its branch by which menu sent the command. Play starts a round at level 0,
 * and each question is a message page whose selection opens a four-answer page. A right answer
 * moves up one level until 15, and a wrong one ends the round in endRound, which saves the profile
 * statistics. While nameEntry is set, update and render drive NameInput; otherwise they hand the
 * frame to Menus.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The game screen: it builds the menus and listens to every menu and page, runs the quiz round,
 * and is itself the screen of name entry and of the demo screen.
 */
public class QuizScreen extends Screen {

    public static MenuScreen mainMenu;
    public static int currentLevel;
    /** The prize of each level, strings 1 to 15. */
    public static String[] levelNames = new String[15];
    public static boolean bonusPending;
    public static boolean hasUpsell;
    public static String scopeName;

    public MenuScreen difficultyMenu;
    public MenuScreen nameMenu;
    public MenuScreen questionPage;
    public MenuScreen answersPage;
    public int bonusIndex;
    public int score;
    public ImageSprite timerSprite;
    public Image2 bgImage;

    /** True while name entry runs, false while the demo screen shows. */
    private boolean nameEntry;
    private String[] questions;
    private String[] question;

    public QuizScreen(GameCore core) throws Exception {
        super(core);
        MenuScreen.background = this;
        timerSprite = new ImageSprite("timer");
        // The background image is optional: when bg.png loads as null, bgImage stays null and
        // drawBackground fills a flat colour instead.
        byte[] data = Resources.loadResource("bg.png");
        if (data != null) {
            bgImage = new Image2(data);
        }
        // Index i holds the prize of level i; handleCommand parses these strings with
        // Integer.parseInt as the score, so each one must be a plain integer.
        for (int i = 0; i < 15; i++) {
            levelNames[i] = GameCore.strings[1 + i];
        }
        // When the application property is absent, the scope falls back to "DEFAULT".
        scopeName = GameCore.getAppProperty("Glu-Scope");
        if (scopeName == null) {
            scopeName = "DEFAULT";
        }
        // One line per level, read by askQuestion at index currentLevel, so the file needs at
        // least 15 lines. Fields are split at '|': the question, four answers, then the number (0
        // to 3) of the right answer.
        questions = GameCore.readLines("questions.txt");

        // Items 0, 1 and 3 are filled here; item 2 stays null until setItemChecked makes it the
        // sound check item after the menu is built. A demo adds a fifth item taken from Menus.
        String[] items = new String[Menus.isDemo() ? 5 : 4];
        items[0] = GameCore.strings[17];
        items[1] = GameCore.strings[18];
        items[3] = GameCore.strings[20];
        if (Menus.isDemo()) {
            items[4] = Menus.getMenuItem(0);
        }
        // A null parent leaves the main menu with no screen to go back to.
        mainMenu = buildMenu(GameCore.strings[16], items, null);
        mainMenu.setItemChecked(2, GameCore.strings[19], GameCore.soundEnabled);
        // The check item changes in place: its command runs without the menu leaving.
        mainMenu.visible[2] = false;

        // Command 0 of this menu starts a local round; commands 1 to 3 start online session modes
        // in handleCommand.
        difficultyMenu = buildMenu(GameCore.strings[17], new String[] {
            GameCore.strings[23], GameCore.strings[24], GameCore.strings[25], GameCore.strings[26]
        }, mainMenu);
        // Each item is one profile name, so the command id of a choice is the profile index.
        nameMenu = buildMenu(GameCore.strings[18], Version.names, mainMenu);
    }

    /**
     * Every menu built here is cyclic, starts on item 0 and reports its commands to this screen.
     */
    public MenuScreen buildMenu(String title, String[] items, Screen parent) {
        MenuScreen menu = new MenuScreen(Screen.game);
        menu.setupList(title, null, items, true, 0, this);
        menu.attach(parent, Screen.game);
        return menu;
    }

    public void drawBackground(Graphics g) {
        if (bgImage != null) {
            bgImage.drawAt(g, 0, 0);
        } else {
            g.setColor(0x131216);
            g.fillRect(0, 0, viewWidth, viewHeight);
            // text drawn over the background without a colour of its own is white
            g.setColor(0xffffff);
        }
    }

    /**
     * Draws a soft key sprite in the bottom corner of key 64 (left) or 128 (right); the corners
     * change places while the soft keys are swapped.
     */
    public void drawSoftKey(Graphics g, int key, ImageSprite sprite) {
        // The left key sits at x 0 unless the keys are swapped, and the right key does the
        // reverse. For example, key 128 while swapped gives (false != true), which is true, so it
        // is drawn at x 0.
        int x = ((key == 64) != GameCore.softKeysSwapped) ? 0 : viewWidth - sprite.getWidth();
        sprite.setPosition(x, viewHeight - sprite.getHeight());
        sprite.paint(g, 0, 0);
    }

    public void drawLifelines(Graphics g, int y) {
        // Only frame 0 of the timer sprite is drawn, centred across the view.
        timerSprite.drawFrame(g, 0, (viewWidth - timerSprite.getWidth()) / 2, y);
    }

    public void showError() {
        // The flag holds only until the next command, since handleCommand clears it first.
        hasUpsell = true;
        GameCore.showMessage(GameCore.strings[124], GameCore.strings[121], mainMenu);
    }

    public void update() throws Exception {
        if (!nameEntry) {
            Menus.handleKeys();
            return;
        }
        // A non-null result means the name was confirmed. It is stored in the chosen profile slot,
        // the profiles are saved, and the name menu item is relabelled before the save dialog
        // shows.
        String name = NameInput.update();
        if (name != null) {
            int i = Version.profileIndex;
            Version.names[i] = name;
            Version.saveProfiles();
            nameMenu.items[i].setText(null, name, 0);
            Version.showSaveDialog(i, nameMenu);
        }
    }

    public void render(Graphics g) {
        if (!nameEntry) {
            Menus.paint(g);
            return;
        }
        drawBackground(g);
        NameInput.paint(g, viewWidth, viewCenterY);
    }

    public void handleCommand(MenuScreen menu, int commandId, String command, byte param) throws Exception {
        hasUpsell = false;
        // Back (param 1) is done by the menu itself; keys 4 and 8 (params 2 and 3) do nothing here.
        if (param != 0) {
            return;
        }
        // The branches are checked in order, and a menu not named here falls through to the last
        // branch, which returns to its parent.
        if (menu == mainMenu) {
            if (commandId == 0) {
                // A menu's back clears its parent, so the submenus are attached each time they show.
                difficultyMenu.attach(mainMenu, Screen.game);
                GameCore.setScreen(difficultyMenu);
            } else if (commandId == 1) {
                nameMenu.attach(mainMenu, Screen.game);
                GameCore.setScreen(nameMenu);
            } else if (commandId == 2) {
                GameCore.soundEnabled = !GameCore.soundEnabled;
                mainMenu.setItemChecked(2, GameCore.strings[19], GameCore.soundEnabled);
                // The check item changes in place: its command runs without the menu leaving.
                mainMenu.visible[2] = false;
                // Turning sound on dispatches action 3 with argument 0, and turning it off
                // dispatches action 1.
                if (GameCore.soundEnabled) {
                    GameCanvas.dispatchActionWithArg(3, 0);
                } else {
                    GameCanvas.dispatchAction(1);
                }
            } else if (commandId == 3) {
                // Item 3 is Exit. In a demo, it switches Menus to the demo mode instead of ending
                // the MIDlet.
                if (Menus.isDemo()) {
                    Menus.setMode(Menus.demoValue);
                    // Modes 3 and 4 show their own menu.
                    if (Menus.demoValue != 3 && Menus.demoValue != 4) {
                        nameEntry = false;
                        GameCore.setScreen(this);
                    }
                } else {
                    GameCore.exit();
                }
            } else {
                // Only the demo's fifth item reaches this branch, and it is passed to Menus as
                // command 0.
                Menus.onCommand(0, command);
            }
        } else if (menu == Menus.menu) {
            Menus.onCommand(commandId, command);
        } else if (menu == difficultyMenu) {
            if (commandId == 0) {
                // A new round starts at level 0 with no score.
                currentLevel = 0;
                score = 0;
                GameCanvas.dispatchActionWithArg(3, 1);
                askQuestion();
                return;
            }
            // The result screens of the session (showRows and showNoRows) return to returnMenu, so
            // they come back to this menu.
            GameCore.returnMenu = difficultyMenu;
            // Command 1 maps to mode 4 and command 2 to mode 5; command 3 maps to mode 0 and also
            // wakes the sender below.
            GameCore.sessionMode = commandId == 1 ? 4 : commandId == 2 ? 5 : 0;
            SessionController.saveOrSyncProfile();
            if (commandId == 3) {
                SessionClient.wakeSender();
            }
        } else if (menu == nameMenu) {
            Version.profileIndex = commandId;
            // The save store is named per profile, so switching profiles reloads the saved state
            // from that profile's store before name entry starts with its current name.
            GameCore.setSaveName(GameCore.strings[122] + "save" + Version.currentName());
            GameCore.setState(0);
            NameInput.begin(Version.currentName());
            nameEntry = true;
            GameCore.setScreen(this);
        } else if (menu == GameCore.listMenu) {
            GameCore.sessionMode = 6;
            SessionController.saveOrSyncProfile();
        } else if (menu == GameCore.rowsMenu) {
            GameCore.sessionMode = 1;
            // The command id is the row index, and that row's value, as text, becomes the id sent
            // in the query.
            GameCore.selectedId = "" + GameCore.rowValues[commandId];
            SessionClient.sendQuery(GameCore.selectedId);
            SessionClient.wakeSender();
        } else if (menu == questionPage) {
            // The answer page is built anew for each question, from fields 1 to 4 of the current
            // line.
            answersPage = new MenuScreen(Screen.game);
            answersPage.setupChoice(new String[] { question[1], question[2], question[3], question[4] }, this, this);
            GameCore.setScreen(answersPage);
        } else if (menu == answersPage) {
            // Trim removes the '\r' that a CRLF file leaves at the end of each line, since
            // readLines splits only at '\n'.
            if (commandId == Integer.parseInt(question[5].trim())) {
                GameCanvas.dispatchActionWithArg(3, 3);
                // The score is the prize of the level just answered, read before the increment.
                // For example, a right answer at level 0 scores levelNames[0] and moves to level
                // 1.
                score = Integer.parseInt(levelNames[currentLevel]);
                // After the fifteenth right answer, currentLevel is 15 and the round ends as won.
                if (++currentLevel < 15) {
                    askQuestion();
                    return;
                }
            } else {
                // A wrong answer leaves score at the prize of the last level answered correctly,
                // or 0 on the first question.
                GameCanvas.dispatchActionWithArg(3, 4);
                GameCanvas.vibrate(500);
            }
            endRound();
        } else if (menu.parent != null) {
            GameCore.setScreen(menu.parent);
        }
    }

    private void askQuestion() {
        question = GameCore.split(questions[currentLevel], '|');
        // returnTo is null, so the question page can only be selected, and selecting it brings its
        // command to the questionPage branch.
        questionPage = GameCore.showMessage(GameCore.strings[47] + levelNames[currentLevel], question[0], null);
        SessionController.checkTimeout();
    }

    /**
     * Adds the round to the current profile's statistics, saves the profiles and shows the result
     * with the bonus icon of the levels reached.
     */
    private void endRound() {
        int p = Version.profileIndex;
        // levels counts the rounds played, points sums the levels reached, and streaks keeps the
        // highest level reached.
        Version.levels[p]++;
        Version.points[p] += currentLevel;
        Version.totals[p] += score;
        Version.streaks[p] = Math.max(Version.streaks[p], currentLevel);
        Version.lastScores[p] = score;
        Version.bestScores[p] = Math.max(Version.bestScores[p], score);
        Version.saveProfiles();

        // One bonus step per five levels: levels 0 to 4 give 0, 5 to 9 give 1, 10 to 14 give 2,
        // and a full 15 gives 3.
        bonusIndex = currentLevel / 5;
        // showMessage reads bonusPending while it builds the page, so the result page keeps the
        // bonus icon row; the flag is cleared right after, so later pages can shrink.
        bonusPending = true;
        // String 29 is the title for clearing all 15 levels, and string 28 is the title otherwise.
        MenuScreen page = GameCore.showMessage(GameCore.strings[currentLevel == 15 ? 29 : 28],
                GameCore.strings[36] + "\n" + GameCore.strings[47] + score, difficultyMenu);
        bonusPending = false;
        page.highlight = true;
        GameCanvas.dispatchActionWithArg(3, 0);
    }
}
