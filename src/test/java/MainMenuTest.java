/*
 * Checks that the game starts on the four-item main menu and that the selection wraps. Play and
 * Profiles are each opened twice, with the right soft key returning to a main menu in state 1
 * every time, and fire on Exit must end the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {

    @Test
    public void startsOnTheMainMenuAndMovesTheSelection() {
        Player.start(null);
        MenuScreen menu = Player.menu();
        assertSame(QuizScreen.mainMenu, menu);
        assertEquals(4, menu.items.length);
        assertEquals(GameCore.strings[17], menu.items[0].lines[0]);
        assertEquals(0, menu.selectedIndex);
        Player.press(Player.DOWN);
        assertEquals(1, menu.selectedIndex);
        Player.press(Player.UP);
        // Two presses up from item 1 reach item 3, because buildMenu makes the main menu cyclic.
        Player.press(Player.UP);
        assertEquals(3, menu.selectedIndex);
        // Play and Profiles, each twice, and back: the main menu comes back ready each time
        QuizScreen quiz = AppHolder.instance.core.quizScreen;
        MenuScreen[] submenus = { quiz.difficultyMenu, quiz.difficultyMenu, quiz.nameMenu, quiz.nameMenu };
        for (int i = 0; i < submenus.length; i++) {
            // i / 2 gives items 0, 0, 1 and 1, matching the submenus array.
            Player.choose(i / 2);
            assertSame(submenus[i], Player.menu());
            Player.press(Player.RIGHT_SOFT);
            Player.settle();
            assertSame(QuizScreen.mainMenu, Player.menu());
            assertEquals(1, Player.menu().state);
        }
        // not a demo: four items, and Exit ends the MIDlet
        Player.press(Player.UP);
        Player.press(Player.UP);
        Player.key(Player.FIRE);
        Player.await(() -> MIDletBridge.getCurrentMIDlet() != AppHolder.instance);
    }
}
