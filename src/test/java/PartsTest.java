/*
 * Checks small parts of the running game, started once for the whole class: key codes turned into
 * action bits, resources read by id, by name and as streams, an image cut into tiles, and text
 * placed by anchor bits. The tests share only that started game. The key test resets the static
 * soft-key flag in a finally block, so the other tests see the default mapping.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of the key map, the resource loader, image tiles and the font, in the running game.
 */
public class PartsTest {

    @BeforeClass
    public static void start() {
        Player.start(null);
    }

    @Test
    public void keypadDigitsAndSoftKeysMapToTheirBits() {
        GameCore core = AppHolder.instance.core;
        // Codes pair by position with the expected bits; the keypad digits 2, 8 and 5 give the
        // same bits as UP, DOWN and FIRE (1, 2, 16), so both sets of keys steer alike.
        int[] codes = { 53, 50, 56, 52, 54, 49, 51, 55, 57, 42, Player.UP, Player.DOWN, Player.FIRE, 35 };
        int[] bits = { 16, 1, 2, 4, 8, 256, 512, 1024, 2048, 4096, 1, 2, 16, 8192 };
        for (int i = 0; i < codes.length; i++) {
            assertEquals("key " + codes[i], bits[i], core.keyCodeToAction(codes[i]));
        }
        assertEquals(64, core.keyCodeToAction(Player.LEFT_SOFT));
        assertEquals(128, core.keyCodeToAction(Player.RIGHT_SOFT));
        // With softKeysSwapped set, the two soft keys trade bits 64 and 128; the flag is static,
        // so without the finally block it would stay set for later tests in the same JVM.
        GameCore.softKeysSwapped = true;
        try {
            assertEquals(128, core.keyCodeToAction(Player.LEFT_SOFT));
            assertEquals(64, core.keyCodeToAction(Player.RIGHT_SOFT));
        } finally {
            GameCore.softKeysSwapped = false;
        }
    }

    @Test
    public void resourcesLoadByIdByNameAndAsStreams() throws Exception {
        byte[] file = Resources.readResource("135.res", false);
        // The raw file has four bytes ahead of the payload, and loadResourceById must return only
        // what follows them.
        byte[] body = new byte[file.length - 4];
        System.arraycopy(file, 4, body, 0, body.length);
        assertArrayEquals(body, Resources.loadResourceById(135));
        // An id with any bit set above the low 16 is not found even though its low part is 135,
        // and a negative id also gives null.
        assertNull(Resources.loadResourceById((1 << 16) | 135));
        assertNull(Resources.loadResourceById(-1));
        // by name through the pair table of ref.bin
        assertArrayEquals(body, Resources.loadResourceByName("greeting"));
        assertNull(Resources.loadResourceByName("missing"));
        // openStream takes either a name from the pair table or a file name, and in both cases the
        // first byte read is the body's, not the header's.
        InputStream in = Resources.openStream("greeting");
        assertEquals(body.length, in.available());
        assertEquals(body[0], (byte) in.read());
        in = Resources.openStream("135.res");
        assertEquals(body[0], (byte) in.read());
    }

    @Test
    public void splitKeepsWholeTilesOnly() throws Exception {
        Image2 image = new Image2("icons.png");
        // The size is set by hand so the split runs on known numbers: 100 by 40 in 30 by 20 tiles
        // gives 3 whole columns (90 pixels, the last 10 dropped) and 2 rows, 6 tiles, the last of
        // them at x 60, y 20.
        image.width = 100;
        image.height = 40;
        Image2[] tiles = image.split(30, 20);
        assertEquals(6, tiles.length);
        assertEquals(60, tiles[5].srcX);
        assertEquals(20, tiles[5].srcY);
        assertEquals(30, tiles[5].width);
    }

    @Test
    public void drawTextShiftsByItsAlignmentBits() {
        final int[] at = new int[2];
        // The subclass records only the point drawString receives, so each anchor's arithmetic can
        // be read back from at.
        Graphics g = new Graphics() {
            public void setFont(Font font) {
            }

            public void drawString(String s, int x, int y, int anchor) {
                at[0] = x;
                at[1] = y;
            }
        };
        String s = "Quiz";
        int width = BitmapFont.measureText(0, s);
        assertEquals(GameCanvas.fonts[2].stringWidth(s), width);
        int dy = GameCanvas.fontYOffsets[5];
        // Anchor 20 leaves the point where it is, apart from the font's vertical offset dy, which
        // every case adds.
        BitmapFont.drawText(0, g, s, 100, 50, 20);
        assertArrayEquals(new int[] { 100, 50 + dy }, at);
        // With bits 1 and 8 both set, x moves back by half the width, so bit 1 wins over 8; a
        // 40-pixel width would put x at 80.
        BitmapFont.drawText(0, g, s, 100, 50, 1 | 8);
        assertArrayEquals(new int[] { 100 - (width >> 1), 50 + dy }, at);
        BitmapFont.drawText(0, g, s, 100, 50, 8 | 0x20);
        assertArrayEquals(new int[] { 100 - width, 50 - BitmapFont.glyphHeight[0] + dy }, at);
        // Bit 0x40 wins over 2 and raises the text by the glyph baseline; bit 2 on its own, below,
        // raises it by half the glyph height.
        BitmapFont.drawText(0, g, s, 100, 50, 0x40 | 2);
        assertArrayEquals(new int[] { 100, 50 - BitmapFont.glyphBaseline[0] + dy }, at);
        BitmapFont.drawText(0, g, s, 100, 50, 2);
        assertArrayEquals(new int[] { 100, 50 - (BitmapFont.glyphHeight[0] >> 1) + dy }, at);
    }
}
