/*
 * Drives the running game's loop through menus built for each test, with a Recorder screen as the
 * listener. The tests cover cyclic wrapping, stepped scrolling, a select that waits for the items
 * to leave, back to the parent, keys 4 and 6, taps, and the height of message pages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Menu rules, on menus shown by the running game and driven by its loop.
 */
public class MenuScreenTest {

    /** Records the last command as "index:param" and whether the items had left by then. */
    static class Recorder extends Screen {
        String last;
        boolean itemsGone;

        Recorder() {
            super(AppHolder.instance.core);
        }

        /**
         * itemsGone ends true only if every item has state 7 when the command arrives.
         */
        public void handleCommand(MenuScreen menu, int index, String command, byte param) {
            itemsGone = true;
            for (int i = 0; i < menu.items.length; i++) {
                itemsGone &= menu.items[i].state == 7;
            }
            last = index + ":" + param;
        }
    }

    @BeforeClass
    public static void start() {
        Player.start(null);
    }

    private static MenuScreen show(MenuScreen menu) {
        // The screen changes under the core's lock, the one the game loop holds while it updates,
        // so the switch cannot land in the middle of a frame.
        synchronized (AppHolder.instance.core) {
            menu.attach(QuizScreen.mainMenu, AppHolder.instance.core);
            GameCore.setScreen(menu);
        }
        Player.settle();
        return menu;
    }

    private static MenuScreen list(int count, boolean cyclic, Screen listener) {
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = "Item " + i;
        }
        MenuScreen menu = new MenuScreen(AppHolder.instance.core);
        menu.setupList(null, null, texts, cyclic, 0, listener);
        return menu;
    }

    /**
     * A tap is a press and release sent through the emulator's display, followed by three frames
     * so the loop can read the pointer bit.
     */
    private static void tap(int x, int y) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(x, y);
        Player.delivered();
        Player.frames(3);
    }

    @Test
    public void cyclicListsWrapAndScrollToKeepTheSelectionShown() {
        MenuScreen menu = show(list(12, true, new Recorder()));
        assertTrue(menu.visibleCount < 12);
        Player.press(Player.UP);
        assertEquals(11, menu.selectedIndex);
        // Wrapping from item 0 to item 11 scrolls so that the last item sits at the bottom of the
        // visible rows.
        assertEquals(12 - menu.visibleCount, menu.scrollOffset);
        Player.press(Player.DOWN);
        assertEquals(0, menu.selectedIndex);
        assertEquals(0, menu.scrollOffset);
    }

    @Test
    public void otherListsScrollByTheirStepAndStopAtTheEnds() {
        MenuScreen menu = show(list(20, false, new Recorder()));
        menu.scrollStep = 4;
        int last = 20 - menu.visibleCount;
        // the last step each way is cut short
        assertTrue(last % 4 != 0);
        for (int offset = 0; offset < last; ) {
            Player.press(Player.DOWN);
            offset = Math.min(offset + 4, last);
            assertEquals(offset, menu.scrollOffset);
        }
        for (int offset = last; offset > 0; ) {
            Player.press(Player.UP);
            offset = Math.max(offset - 4, 0);
            assertEquals(offset, menu.scrollOffset);
        }
        // a tap below the lower arrow scrolls as the down key does
        tap(176, menu.contentBottom + MenuScreen.arrowImage.getHeight() / 2);
        // From offset 0, one step of 4 gives 4.
        assertEquals(4, menu.scrollOffset);
    }

    @Test
    public void selectWaitsForTheItemsToLeaveAndBackReturnsToTheParent() {
        Recorder recorder = new Recorder();
        MenuScreen menu = show(list(3, true, recorder));
        Player.press(Player.FIRE);
        // Fire does not reach the listener in the same frame; the command comes only after the
        // items have left.
        assertNull(recorder.last);
        Player.await(() -> recorder.last != null);
        assertTrue(recorder.itemsGone);
        assertEquals("0:0", recorder.last);

        show(menu);
        // The right soft key reaches the listener with param 1 and returns to the main menu set as
        // the parent by show.
        Player.press(Player.RIGHT_SOFT);
        Player.await(() -> "0:1".equals(recorder.last));
        assertSame(QuizScreen.mainMenu, GameCore.currentScreen);
    }

    @Test
    public void aTapSelectsAnItemAndKeysFourAndSixReachTheListener() {
        Recorder recorder = new Recorder();
        MenuScreen menu = show(list(3, true, recorder));
        // Key codes 52 and 54 are the characters '4' and '6', which reach the listener with params
        // 2 and 3.
        Player.press(52);
        assertEquals("0:2", recorder.last);
        Player.press(54);
        assertEquals("0:3", recorder.last);
        MenuItem item = menu.items[2];
        tap(item.posX + 20, item.posY + item.height / 2);
        // The tap moves the selection at once, while its command arrives later, as fire's does.
        assertEquals(2, menu.selectedIndex);
        Player.await(() -> "2:0".equals(recorder.last));
    }

    @Test
    public void messagePagesScrollByLinesAndAShortScrollableOneShrinks() {
        StringBuffer text = new StringBuffer("line 0");
        for (int i = 1; i < 40; i++) {
            text.append("\nline ").append(i);
        }
        MenuScreen page = new MenuScreen(AppHolder.instance.core);
        page.setupMessage("Title", text.toString(), new Recorder(), false);
        // Each of the 40 text lines becomes one item.
        assertEquals(40, page.itemCount);
        show(page);
        Player.press(Player.DOWN);
        assertEquals(1, page.scrollOffset);
        assertEquals(1, page.items[0].firstLine);

        MenuScreen fitting = new MenuScreen(AppHolder.instance.core);
        fitting.setupMessage(null, "short", null, false);
        MenuScreen shrunk = new MenuScreen(AppHolder.instance.core);
        shrunk.setupMessage(null, "short", null, true);
        MenuItem before = fitting.items[0], after = shrunk.items[0];
        // A fitting text on a page without the bonus row shrinks to the font 0 baseline plus 30
        // pixels, and its centre stays within 1 pixel of the full-size page's centre.
        assertEquals((BitmapFont.glyphBaseline[0] + 6) + 24, after.height);
        assertEquals(before.posY + before.height / 2, after.posY + after.height / 2, 1);
    }

    @Test
    public void aListWhoseFirstItemIsString161StartsOnItsSecond() {
        MenuScreen menu = new MenuScreen(AppHolder.instance.core);
        menu.setupList(null, null, new String[] { GameCore.strings[161], "other" }, true, 0, null);
        // A first item equal to string 161 is passed over, so the selection starts on item 1.
        assertEquals(1, menu.selectedIndex);
    }
}
