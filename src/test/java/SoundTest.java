/*
 * Toggles sound from item 2 of the main menu and then acts out an incoming call by showing another
 * Displayable and returning to the game canvas. The test checks that hiding the canvas pauses the
 * game and stops the music. It also checks that showing it again resumes on the same menu, reset
 * to state 0, with track 0 looping.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class SoundTest {

    @Test
    public void theSoundItemTogglesMusicAndHidingPausesIt() {
        Player.start(null);
        MenuScreen menu = QuizScreen.mainMenu;
        String on = GameCore.strings[19] + " " + GameCore.strings[21];
        String off = GameCore.strings[19] + " " + GameCore.strings[22];
        assertEquals(on, menu.items[2].lines[0]);
        Player.choose(2);
        assertFalse(GameCore.soundEnabled);
        assertEquals(off, menu.items[2].lines[0]);
        // With loopingTrack set to -1 first, the check below shows that turning sound back on
        // starts track 0 rather than keeping the old value.
        GameCore.loopingTrack = -1;
        Player.choose(2);
        assertTrue(GameCore.soundEnabled);
        assertEquals(on, menu.items[2].lines[0]);
        assertEquals(0, GameCore.loopingTrack);

        // a call comes in: the platform shows another screen, then the game again
        Display display = Display.getDisplay(AppHolder.instance);
        display.setCurrent(new Form("call"));
        Player.await(() -> GameCore.paused);
        assertTrue(GameCore.interrupted);
        assertFalse(MusicPlayer.isPlaying());
        display.setCurrent(AppHolder.instance.core);
        Player.await(() -> !GameCore.paused);
        assertSame(menu, Player.menu());
        assertEquals(0, menu.state);
        Player.await(() -> !GameCore.interrupted);
        Player.settle();
        assertEquals(0, GameCore.loopingTrack);
    }
}
