/*
 * Edits the first profile slot's name with keypad letters and checks what is stored and shown. The
 * two tests run in name order on one started game. The second test needs the first to have left
 * the name menu open and the slot holding the two letters BA. openFirstProfile goes from the main
 * menu into the editor for slot 0. confirmAndLeave confirms the name, backs out and reopens the
 * slot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileTest {

    private static final int KEY_2 = 50, KEY_3 = 51;

    @BeforeClass
    public static void start() {
        Player.start(null);
    }

    private static QuizScreen quiz() {
        return AppHolder.instance.core.quizScreen;
    }

    private static void openFirstProfile() {
        // Item 1 of the main menu opens the name menu; its item 0 opens the editor for slot 0,
        // which is the quiz screen itself, not a menu page.
        Player.choose(1);
        assertSame(quiz().nameMenu, Player.menu());
        Player.choose(0);
        assertSame(quiz(), GameCore.currentScreen);
        assertEquals(0, Version.profileIndex);
    }

    @Test
    public void a_aTypedNameIsConfirmedStoredAndItsStatsShown() {
        openFirstProfile();
        // the default name can't be confirmed
        Player.press(Player.LEFT_SOFT);
        assertSame(quiz(), GameCore.currentScreen);
        // One right soft press per character of the default name (strings[192]) deletes it all,
        // leaving the name empty.
        for (int i = 0; i < GameCore.strings[192].length(); i++) {
            Player.press(Player.RIGHT_SOFT);
        }
        // nor can an empty one
        Player.press(Player.LEFT_SOFT);
        assertSame(quiz(), GameCore.currentScreen);
        // Two quick presses of key 2 cycle to its second letter, B; the 20-frame wait ends that
        // letter, so the third press starts a new one, A, giving BA.
        Player.press(KEY_2);
        Player.press(KEY_2);
        Player.frames(20);
        Player.press(KEY_2);
        Player.press(Player.LEFT_SOFT);
        Player.settle();
        assertEquals("BA", Version.names[0]);
        assertEquals("BA", quiz().nameMenu.items[0].lines[0]);
        MenuScreen stats = Player.menu();
        assertSame(Version.dialog, stats);
        assertEquals("BA", stats.titleItem.lines[0]);
        String[] lines = stats.items[0].lines;
        assertEquals(GameCore.strings[207], lines[0]);
        assertEquals("" + Version.levels[0], lines[1]);
        assertEquals(GameCore.strings[47] + Version.totals[0], lines[5]);
        assertEquals(Version.timeLimits[0] + " " + GameCore.strings[229], lines[11]);
        // Clearing the name in memory and reloading shows the name was written to storage, not
        // just kept in the array.
        Version.names[0] = null;
        Version.loadProfiles();
        assertEquals("BA", Version.names[0]);
        Player.press(Player.RIGHT_SOFT);
        Player.settle();
        assertSame(quiz().nameMenu, Player.menu());
    }

    private static void confirmAndLeave(String name) {
        Player.press(Player.LEFT_SOFT);
        Player.settle();
        assertEquals(name, Version.names[0]);
        Player.press(Player.RIGHT_SOFT);
        Player.settle();
        Player.choose(0);
    }

    @Test
    public void b_deleteClearsTheLastSlotFirstAndAnEmptyNameGoesBack() {
        Player.press(Player.RIGHT_SOFT);
        Player.settle();
        openFirstProfile();
        Player.press(Player.RIGHT_SOFT);
        Player.press(Player.RIGHT_SOFT);
        // Alternating keys 2 and 3 starts a new letter on every press, giving ADAD... twelve
        // letters long; the right soft press after the pause removes the last, so 11 are
        // confirmed.
        for (int i = 0; i < 12; i++) {
            Player.press(i % 2 == 0 ? KEY_2 : KEY_3);
        }
        Player.frames(20);
        Player.press(Player.RIGHT_SOFT);
        confirmAndLeave("ADADADADADA");
        Player.press(Player.RIGHT_SOFT);
        confirmAndLeave("ADADADADAD");
        // Ten more deletes empty the name while the editor stays open; the next right soft press,
        // on the empty name, goes back to the name menu.
        for (int i = 0; i < 10; i++) {
            Player.press(Player.RIGHT_SOFT);
        }
        assertSame(quiz(), GameCore.currentScreen);
        Player.press(Player.RIGHT_SOFT);
        Player.settle();
        assertSame(quiz().nameMenu, Player.menu());
    }
}
