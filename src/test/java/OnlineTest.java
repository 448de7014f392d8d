/*
 * Drives the play menu's online items in a single test, so each step starts from the page the
 * previous one left. It opens the players list before any upload, which falls back to the main
 * menu, then the rank page and the list with one entry. It then opens that entry's profile dialog
 * and the packs item. Each page with a way back is left with the right soft key and must return to
 * the play menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class OnlineTest {

    @Test
    public void uploadPlayersListProfileAndPacksFromThePlayMenu() {
        Player.start(null);
        MenuScreen play = AppHolder.instance.core.quizScreen.difficultyMenu;
        // nobody has uploaded yet: the players list goes back to the main menu
        Player.choose(0);
        Player.choose(2);
        assertSame(QuizScreen.mainMenu, Player.menu());

        Player.choose(0);
        // Item 1 gives a rank page titled with the current profile name, and with one player in
        // the table it reads Rank 1 of 1.
        Player.choose(1);
        MenuScreen rank = Player.menu();
        assertEquals(Version.currentName(), rank.titleItem.lines[0]);
        assertEquals("Rank 1 of 1", rank.items[0].lines[0]);
        assertSame(play, GameCore.returnMenu);
        Player.choose(0);
        assertSame(play, Player.menu());

        Player.choose(2);
        assertSame(GameCore.listMenu, Player.menu());
        assertEquals("1. " + Version.currentName(), GameCore.listMenu.items[0].lines[0]);
        Player.choose(0);
        assertSame(Version.dialog, Player.menu());
        assertEquals(Version.currentName(), Version.dialog.titleItem.lines[0]);
        assertEquals("" + Version.bestScores[Version.profileIndex], Version.dialog.items[0].lines[15]);
        Player.press(Player.RIGHT_SOFT);
        Player.settle();
        assertSame(play, Player.menu());

        Player.choose(3);
        assertEquals(GameCore.strings[37], Player.menu().items[0].lines[0]);
        Player.press(Player.RIGHT_SOFT);
        Player.settle();
        assertSame(play, Player.menu());
    }
}
