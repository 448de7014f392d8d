/*
 * Receives session events as static callbacks, most tagged by a kind byte, and turns them into
 * changes to GameCore's shared state and screens. Most callbacks branch on GameCore.sessionMode,
 * which some callbacks here set and others read. For example, a pending list moves it to 2, and
 * previousSessionMode keeps the earlier mode to choose where the user returns. Follow-up requests
 * go out through SessionClient, usually followed by wakeSender, and their failures are swallowed.
 * Several callbacks accept their event and do nothing.
 */
import java.io.DataInputStream;

public class SessionController {

    /**
     * Set when a pending list starts while sessionMode is 1; handleDataReceived then sends request
     * 61 after storing a record.
     */
    public static boolean pendingReconnect;

    public static void ignoreMixedEvent(byte kind, byte mode, String text, short code, String text2) {
    }

    /**
     * In sessionMode 0 the row count resets, but new arrays are allocated only for a non-zero
     * count, so a count of 0 keeps the old arrays. Otherwise mode 1, or mode 0 with licenseMode 0,
     * switches sessionMode to 2 and prepares empty pending tables of size count.
     */
    public static void setPendingState(byte kind, byte mode, String name,
            String value, byte[] data, short count) {
        GameCore.receivedName = name;
        GameCore.receivedValue = value;
        if (GameCore.sessionMode == 0) {
            GameCore.rowCount = 0;
            if (count != 0) {
                GameCore.rowNames = new String[count];
                GameCore.rowScores = new long[count];
                GameCore.rowValues = new int[count];
            }
        } else {
            if (mode == 0 && GameCore.licenseMode == 0) {
                GameCore.previousSessionMode = GameCore.sessionMode;
                GameCore.sessionMode = 2;
                GameCore.pendingNames = new String[count];
                GameCore.pendingScores = new long[count];
                GameCore.pendingCount = 0;
                GameCore.pendingName = name;
                GameCore.pendingValue = value;
            }
            if (mode == 1) {
                GameCore.previousSessionMode = GameCore.sessionMode;
                if (GameCore.previousSessionMode == 1) {
                    pendingReconnect = true;
                }
                GameCore.sessionMode = 2;
                GameCore.pendingNames = new String[count];
                GameCore.pendingScores = new long[count];
                GameCore.pendingCount = 0;
                GameCore.pendingName = name;
                GameCore.pendingValue = value;
            }
        }
    }

    public static void handleMenuCommand(byte kind, byte key) {
        // After a profile session (previous mode 4), key 6 returns to the difficulty menu and any
        // other key resends the register request; in every other case only key 6 acts.
        if (GameCore.previousSessionMode == 4) {
            if (key == 6) {
                GameCore.setScreen(AppHolder.instance.core.quizScreen.difficultyMenu);
            } else {
                try {
                    SessionClient.sendRegister(QuizScreen.scopeName, "profile", 0, (short) 10, (byte) 1, true, 0, 0, "", 0L);
                } catch (Exception ignored) {
                }
            }
        } else if (key == 6) {
            GameCore.setScreen(QuizScreen.mainMenu);
            GameCore.progress = 100;
        }
    }

    public static void handleKeyAction(byte key) {
        // Mode 0 shows the row list or an empty notice; modes 2, 4 and 6 store the key and show
        // the pending message; finishRequest runs for every mode.
        switch (GameCore.sessionMode) {
            case 0:
                if (GameCore.hasRows()) {
                    GameCore.showRows();
                } else {
                    GameCore.showNoRows();
                }
                // fall through
            default:
                break;

            case 2:
            case 4:
            case 6:
                GameCore.lastResult = key;
                // Return target: returnMenu from mode 2, the main menu unless the previous mode
                // was 4 or 6, otherwise the difficulty menu.
                if (GameCore.sessionMode == 2) {
                    GameCore.showMessage(GameCore.pendingName, GameCore.pendingValue, GameCore.returnMenu);
                } else if (GameCore.previousSessionMode != 4 && GameCore.previousSessionMode != 6) {
                    GameCore.showMessage(GameCore.pendingName, GameCore.pendingValue, QuizScreen.mainMenu);
                } else {
                    GameCore.showMessage(GameCore.pendingName, GameCore.pendingValue, AppHolder.instance.core.quizScreen.difficultyMenu);
                }
                break;
        }
        GameCore.finishRequest();
    }

    /**
     * Both arguments are unused; the menu shows strings 200 and 205 with only soft key 1 enabled.
     */
    public static void openNewGameScreen(byte kind, int level) {
        GameCore.progress = 100;
        MenuScreen menu = new MenuScreen(AppHolder.instance.core);
        menu.setupSimple(GameCore.strings[200], GameCore.strings[205], AppHolder.instance.core.quizScreen);
        menu.attach(AppHolder.instance.core.quizScreen.difficultyMenu, Screen.game);
        menu.setSoftKeyEnabled((byte) 0, false);
        menu.setSoftKeyEnabled((byte) 1, true);
        GameCore.setScreen(menu);
    }

    public static void refreshSession(byte kind) {
        // Each known licence mode shows the same error; any other value does nothing.
        if (GameCore.licenseMode == 1) {
            AppHolder.instance.core.quizScreen.showError();
        } else if (GameCore.licenseMode == 2) {
            AppHolder.instance.core.quizScreen.showError();
        } else if (GameCore.licenseMode == 3) {
            AppHolder.instance.core.quizScreen.showError();
        } else if (GameCore.licenseMode == 0) {
            AppHolder.instance.core.quizScreen.showError();
        }
    }

    public static void showStartScreen(byte kind) {
        // The two checks are independent: if both hold, both menus are built and the list menu,
        // set last, is shown.
        if (GameCore.previousSessionMode == 4) {
            GameCore.progress = 100;
            MenuScreen menu = new MenuScreen(AppHolder.instance.core);
            menu.setupSimple(GameCore.strings[200], GameCore.strings[205], AppHolder.instance.core.quizScreen);
            menu.attach(AppHolder.instance.core.quizScreen.difficultyMenu, Screen.game);
            menu.setSoftKeyEnabled((byte) 0, false);
            menu.setSoftKeyEnabled((byte) 1, true);
            GameCore.setScreen(menu);
        }
        if (GameCore.sessionMode == 5) {
            GameCore.progress = 100;
            GameCore.listMenu = new MenuScreen(AppHolder.instance.core);
            String[] entries = new String[GameCore.listEntries.size()];
            // Entries are copied in order, so menu index i is listEntries element i, which
            // saveOrSyncProfile matches against listValues.
            for (int i = 0; i < GameCore.listEntries.size(); i++) {
                entries[i] = (String) GameCore.listEntries.elementAt(i);
            }
            GameCore.listMenu.setupList(GameCore.strings[201], null, entries, true, 0, AppHolder.instance.core.quizScreen);
            GameCore.listMenu.attach(AppHolder.instance.core.quizScreen.difficultyMenu, Screen.game);
            GameCore.listMenu.setSoftKeyEnabled((byte) 0, true);
            GameCore.listMenu.setSoftKeyEnabled((byte) 1, true);
            GameCore.setScreen(GameCore.listMenu);
        }
    }

    public static void ignoreIntEvent(byte kind, int value) {
    }

    /**
     * At most one of the five mode/type/level combinations can match. For example, (1, 2, 4) with
     * comment "5" sets licenseCounter to 5 and licenseMode to 0. A comment that does not parse
     * throws NumberFormatException to the caller before any state changes.
     */
    public static void parseLicense(byte kind, byte mode, byte type, byte level, String comment) {
        if (mode == 1 && type == 1 && level == 4) {
            GameCore.licenseCounter = Integer.parseInt(comment);
            GameCore.licenseMode = 1;
            GameCore.updateState(0);
        }
        if (mode == 2 && type == 2 && level == 4) {
            GameCore.licenseCounter = Integer.parseInt(comment);
            GameCore.licenseMode = 1;
            GameCore.updateState(0);
        }
        if (mode == 1 && type == 2 && level == 4) {
            GameCore.licenseCounter = Integer.parseInt(comment);
            GameCore.licenseMode = 0;
            GameCore.updateState(0);
        }
        if (mode == 2 && type == 2 && level == 1) {
            GameCore.licenseTime = Long.parseLong(comment);
            GameCore.licenseMode = 2;
            GameCore.updateState(0);
        }
        if (mode == 2 && type == 0 && level == 3) {
            GameCore.licenseMode = 3;
            GameCore.updateState(0);
        }
    }

    public static void ignoreIntPair(byte kind, byte important, int mandatory, int optional) {
    }

    public static void setProfileName(byte kind, String user, String name, int showErrors, long errorMask) {
        GameCore.userName = user;
        // The stored profile name is replaced only when it is empty or a single character.
        if (Version.names[Version.profileIndex].length() <= 1) {
            Version.names[Version.profileIndex] = user;
        }
        saveOrSyncProfile();
    }

    /**
     * In licence mode 1, request 61 goes out when the counter equals the current level. In mode 0
     * each call decrements the counter, and request 63 goes out once it reaches 0. Starting from
     * 3, the third call sends, and every later call sends again as the counter keeps falling.
     */
    public static void checkTimeout() {
        try {
            if (GameCore.licenseMode == 1 && GameCore.licenseCounter == QuizScreen.currentLevel) {
                SessionClient.sendSimple((byte) 61);
                SessionClient.wakeSender();
            } else if (GameCore.licenseMode == 0 && --GameCore.licenseCounter <= 0) {
                try {
                    SessionClient.sendSimple((byte) 63);
                    SessionClient.wakeSender();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void handleDataReceived(byte kind, byte[] data) {
        // In mode 1 the record is stored, a message is shown and the mode moves to 3 before
        // request 61 is sent if a reconnect is pending.
        if (GameCore.sessionMode == 1) {
            GameCore.parseRecord(data);
            GameCore.records.addElement(GameCore.lastRecord);
            GameCore.updateState(0);
            GameCore.showMessage(GameCore.strings[143], GameCore.strings[144], GameCore.returnMenu);
            GameCore.sessionMode = 3;
            try {
                if (pendingReconnect) {
                    SessionClient.sendSimple((byte) 61);
                    SessionClient.wakeSender();
                }
            } catch (Exception ignored) {
            }
        } else if (GameCore.sessionMode == 6) {
            Version.restoreProfile(data);
        }
    }

    public static void ignoreIntString(byte kind, int value, String text) {
    }

    public static void addListEntry(byte kind, int index, int activeIndex, String name, long score, short count) {
        if (GameCore.sessionMode == 5) {
            // Index 3 with name "Player" gives "3. Player".
            String s = "" + index + ". " + name;
            GameCore.listEntries.addElement(s);
        }
    }

    public static void handleResponseData(byte kind, long value, String text, byte[] data) {
        // The third row value is the int SessionClient.readInt reads from data at offset 0.
        if (GameCore.sessionMode == 0) {
            GameCore.addRow(text, value, SessionClient.readInt(data, 0));
        }
        if (GameCore.sessionMode == 2) {
            GameCore.addPendingRow(text, value);
        }
    }

    public static void readRecord(byte kind, long score, DataInputStream in) {
    }

    public static void ignoreLongEventAlt(byte kind, int value, long aValue) {
    }

    public static void ignoreByteEvent(byte kind, byte value) {
    }

    public static void logEvent(byte kind, short count, String name, String value) {
        // Value "x", kind 2 and count 7 are reported as "x-2-7" under name.
        GameCore.reportEvent(name, value + "-" + kind + "-" + count);
    }

    public static void saveOrSyncProfile() {
        // Mode 4 uploads the current profile (name, best score and serialized profile), then
        // requests state.
        if (GameCore.sessionMode == 4 || GameCore.sessionMode == 6 || GameCore.sessionMode == 7) {
            if (GameCore.sessionMode == 4) {
                try {
                    SessionClient.sendNameRequest(Version.currentName());
                    SessionClient.sendTriple(QuizScreen.scopeName, "profile", Version.bestScores[Version.profileIndex], (short) 1);
                    SessionClient.sendHello("profile", Version.serializeProfile(Version.profileIndex));
                    SessionClient.requestState();
                    SessionClient.wakeSender();
                } catch (Exception ignored) {
                }
            } else if (GameCore.sessionMode == 6) {
                try {
                    // The selected menu index must lie within listValues, and the stored value
                    // must parse as a long; either failure is swallowed and nothing is sent.
                    SessionClient.sendNamedLong((byte) 1, "PROFILE", Long.parseLong((String) GameCore.listValues.elementAt(GameCore.listMenu.selectedIndex)));
                    SessionClient.wakeSender();
                } catch (Exception ignored) {
                }
            } else if (GameCore.sessionMode == 7) {
                try {
                    // A billing value of "1" queries PLAY; any other non-null value only sets
                    // progress to 100, and a missing value does nothing.
                    String s = SessionClient.getConfig("billing");
                    if (s != null) {
                        if (s.equals("1")) {
                            SessionClient.sendQuery("PLAY");
                            SessionClient.wakeSender();
                        } else {
                            GameCore.progress = 100;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } else if (GameCore.sessionMode == 5) {
            try {
                // Both lists are emptied so addListEntry and addListValue refill them in step; the
                // scope comes from an application property and falls back to DEFAULT.
                GameCore.listEntries.removeAllElements();
                GameCore.listValues.removeAllElements();
                String s = GameCore.getAppProperty("Glu-Scope");
                if (s == null) {
                    s = "DEFAULT";
                }
                SessionClient.sendRegister(s, "profile", 0, (short) 10, (byte) 1, true, 0, 0, "", 0L);
                SessionClient.wakeSender();
            } catch (Exception ignored) {
            }
        } else {
            try {
                SessionClient.sendQuery("PACKS");
            } catch (Exception ignored) {
            }
        }
    }

    public static void addListValue(byte kind, String text, long score) {
        // Scores are stored as strings so saveOrSyncProfile can parse them back with
        // Long.parseLong.
        if (GameCore.sessionMode == 5) {
            GameCore.listValues.addElement("" + score);
        }
    }

    public static void ignoreStringEvent(byte kind, String text, String text2, short arg) {
    }

    public static void setTimestamp(byte kind, long score, short arg) {
        // Only the long value is kept; the short argument is unused.
        GameCore.licenseTime = score;
    }

    public static void ignoreLongEvent(byte kind, int value, long longValue) {
    }
}
