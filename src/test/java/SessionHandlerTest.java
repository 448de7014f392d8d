/*
 * Calls SessionController's handlers directly, each inside a block synchronized on the game core,
 * so the assertions see the state a handler set. All the tests run on one launch, with returnMenu
 * preset to the play menu. They cover how licence triples set the mode, counter and time, and when
 * a counter runs out. They also cover the log line, the profile name sent by the server, the packs
 * list and a received record.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session handlers called as the server would call them, on the game's own thread lock.
 */
public class SessionHandlerTest {

    /**
     * The first byte argument of every handler; these tests always pass 0.
     */
    private static final byte K = 0;

    @BeforeClass
    public static void start() {
        Player.start(null);
        GameCore.returnMenu = AppHolder.instance.core.quizScreen.difficultyMenu;
    }

    private static Object lock() {
        return AppHolder.instance.core;
    }

    private static boolean errorShown() {
        return GameCore.strings[121].equals(Player.menu().items[0].lines[0]);
    }

    private static void license(int mode, int type, int level, String comment) {
        SessionController.parseLicense(K, (byte) mode, (byte) type, (byte) level, comment);
    }

    @Test
    public void parseLicenseSetsTheModeOfEachTripleAndStoresIt() {
        synchronized (lock()) {
            // Mode, type and level pick the licence mode: 1,1,4 and 2,2,4 give 1, 1,2,4 gives 0,
            // 2,2,1 gives 2 and 2,0,3 gives 3; at level 4 the comment becomes the counter, at
            // level 1 the time.
            license(1, 1, 4, "5");
            assertEquals(1, GameCore.licenseMode);
            assertEquals(5, GameCore.licenseCounter);
            license(1, 2, 4, "7");
            assertEquals(0, GameCore.licenseMode);
            assertEquals(7, GameCore.licenseCounter);
            license(2, 2, 4, "6");
            assertEquals(1, GameCore.licenseMode);
            assertEquals(6, GameCore.licenseCounter);
            license(2, 2, 1, "123");
            assertEquals(2, GameCore.licenseMode);
            assertEquals(123, GameCore.licenseTime);
            license(2, 0, 3, "");
            assertEquals(3, GameCore.licenseMode);
            try {
                // A comment that isn't a number throws NumberFormatException and leaves mode 3 in
                // place.
                license(1, 1, 4, "x");
                fail();
            } catch (NumberFormatException e) {
                assertEquals(3, GameCore.licenseMode);
            }
            SessionController.setTimestamp(K, 99, (short) 0);
            assertEquals(99, GameCore.licenseTime);
            // After zeroing and setState(0), mode 3, counter 6 and time 123 come back from
            // storage; the time is 123, not the 99 that setTimestamp set in memory.
            GameCore.licenseMode = GameCore.licenseCounter = 0;
            GameCore.setState(0);
            assertEquals(3, GameCore.licenseMode);
            assertEquals(6, GameCore.licenseCounter);
            assertEquals(123, GameCore.licenseTime);
        }
    }

    @Test
    public void checkTimeoutAsksTheRefusingLicenceServerWhenItsCountIsReached() {
        synchronized (lock()) {
            GameCore.setScreen(QuizScreen.mainMenu);
            QuizScreen.currentLevel = 3;
            // At level 3, a mode-1 counter of 4 changes nothing, while a counter of 3 is reached
            // and the error page appears.
            license(1, 1, 4, "4");
            SessionController.checkTimeout();
            assertSame(QuizScreen.mainMenu, GameCore.currentScreen);
            license(1, 1, 4, "3");
            SessionController.checkTimeout();
            assertTrue(errorShown());
            GameCore.setScreen(QuizScreen.mainMenu);
            // In mode 0 the counter drops on each check instead: 2 becomes 1 with no page change,
            // and the second check shows the error.
            license(1, 2, 4, "2");
            SessionController.checkTimeout();
            assertEquals(1, GameCore.licenseCounter);
            assertSame(QuizScreen.mainMenu, GameCore.currentScreen);
            SessionController.checkTimeout();
            assertTrue(errorShown());
            GameCore.setScreen(QuizScreen.mainMenu);
        }
    }

    @Test
    public void logEventReportsValueKindAndCount() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // logEvent prints name: value-kind-count, here level: x-5-2, to standard out, which is
        // swapped for a buffer and restored in finally.
        System.setOut(new PrintStream(printed));
        try {
            SessionController.logEvent((byte) 5, (short) 2, "level", "x");
        } finally {
            System.setOut(out);
        }
        assertEquals("level: x-5-2", printed.toString().trim());
    }

    @Test
    public void setProfileNameReplacesOnlyAShortProfileName() {
        synchronized (lock()) {
            GameCore.sessionMode = 7;
            int p = Version.profileIndex;
            // In sessionMode 7, a one-letter slot name is replaced by the server's user name,
            // which also sets userName; the now longer name is not replaced by the second call.
            Version.names[p] = "A";
            SessionController.setProfileName(K, "user", "name", 0, 0);
            assertEquals("user", Version.names[p]);
            assertEquals("user", GameCore.userName);
            SessionController.setProfileName(K, "other", "name", 0, 0);
            assertEquals("user", Version.names[p]);
            // billing answers unpaid: the request ends without a play query
            assertEquals(100, GameCore.progress);
        }
    }

    @Test
    public void openNewGameScreenShowsTheOnlineMessage() {
        synchronized (lock()) {
            SessionController.openNewGameScreen(K, 0);
            MenuScreen page = Player.menu();
            assertEquals(GameCore.strings[200], page.titleItem.lines[0]);
            assertSame(AppHolder.instance.core.quizScreen.difficultyMenu, page.parent);
            assertFalse(page.softKeyEnabled[0]);
        }
    }

    @Test
    public void rowsOfModeZeroAreListedAndAPurchaseIsRefused() {
        synchronized (lock()) {
            GameCore.sessionMode = 0;
            // Mode 0 announces two rows; each response gives an id, a label and four bytes, and
            // handleKeyAction lists the rows in rowsMenu.
            SessionController.setPendingState(K, (byte) 0, "packs", "", null, (short) 2);
            SessionController.handleResponseData(K, 10, "Pack A", new byte[] { 0, 0, 0, 7 });
            SessionController.handleResponseData(K, 20, "Pack B", new byte[] { 0, 0, 1, 0 });
            SessionController.handleKeyAction(K);
            assertSame(GameCore.rowsMenu, Player.menu());
            assertEquals("Pack B", GameCore.rowsMenu.items[1].lines[0]);
        }
        Player.settle();
        // Choosing row 1 sets sessionMode 1 and selectedId 256, which is its bytes 0,0,1,0 read as
        // a big-endian int, not its id 20; the purchase is then refused with the error page.
        Player.choose(1);
        assertEquals(1, GameCore.sessionMode);
        assertEquals("256", GameCore.selectedId);
        assertTrue(errorShown());
    }

    @Test
    public void aRecordOfModeOneIsStoredAndReadBack() {
        synchronized (lock()) {
            GameCore.sessionMode = 1;
            byte[] record = { 1, 2, 3 };
            // In mode 1, a received record moves the mode to 3 and shows strings[144]; after
            // clearing, setState(0) reloads exactly that one record, byte for byte, so it was
            // saved on receipt.
            SessionController.handleDataReceived(K, record);
            assertEquals(3, GameCore.sessionMode);
            assertEquals(GameCore.strings[144], Player.menu().items[0].lines[0]);
            GameCore.records.removeAllElements();
            GameCore.setState(0);
            assertEquals(1, GameCore.records.size());
            assertArrayEquals(record, (byte[]) GameCore.records.elementAt(0));
        }
    }
}
