/*
 * Starts the game from a temporary descriptor with demo mode 3 and chooses Exit. The test checks
 * that the demo menu appears with its header and an item beginning with "A". The right soft key
 * must return to the main menu, and Exit followed by the left soft key must end the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class DemoMenuTest {

    @Test
    public void modeThreeShowsTheSampleQuestionMenuOnExit() throws Exception {
        File jad = File.createTempFile("demo", ".jad");
        jad.deleteOnExit();
        // With mode 3, the quiz screen does not show itself on Exit, because that mode shows its
        // own menu.
        Files.write(jad.toPath(), "MIDlet-1: Quiz,,AppHolder\nms-demoMode: 3\nms-demoUrl: http://localhost/\n".getBytes());
        Player.start(jad.getPath());
        Player.choose(3);
        MenuScreen demo = Player.menu();
        assertSame(Menus.menu, demo);
        assertTrue(demo.hasHeader);
        assertEquals(GameCore.strings[230], Menus.headerItem.lines[0]);
        assertEquals(1, Menus.headerItem.state);
        assertEquals("A", demo.items[0].labelText.substring(0, 1));
        Player.press(Player.RIGHT_SOFT);
        Player.settle();
        assertSame(QuizScreen.mainMenu, Player.menu());
        Player.choose(3);
        Player.key(Player.LEFT_SOFT);
        Player.await(() -> MIDletBridge.getCurrentMIDlet() != AppHolder.instance);
    }
}
