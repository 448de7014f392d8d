/*
 * Runs the demo descriptor from the resources: the main menu has a fifth item. Exit shows the quiz
 * screen in its demo state, where the left soft key opens a menu whose first item returns to the
 * main menu, and the right soft key ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class DemoTest {

    @Test
    public void modeTwoHasTheBuyItemAndShowsTheDemoScreenOnExit() {
        Player.start("src/main/resources/quiz-demo.jad");
        QuizScreen quiz = AppHolder.instance.core.quizScreen;
        MenuScreen menu = QuizScreen.mainMenu;
        assertEquals(5, menu.items.length);
        assertEquals(GameCore.strings[244], menu.items[4].lines[0]);
        Player.choose(3);
        assertSame(quiz, GameCore.currentScreen);
        Player.press(Player.LEFT_SOFT);
        Player.settle();
        assertEquals(GameCore.strings[193], Player.menu().items[0].lines[0]);
        Player.choose(0);
        assertSame(menu, Player.menu());
        Player.choose(3);
        assertSame(quiz, GameCore.currentScreen);
        Player.key(Player.RIGHT_SOFT);
        Player.await(() -> MIDletBridge.getCurrentMIDlet() != AppHolder.instance);
    }
}
