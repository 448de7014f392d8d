/*
 * Measures and draws text for four numbered text styles, each mapped through GameCanvas.fontSlots
 * to a font index and a colour or palette entry. The static initializer computes height, baseline
 * and width for styles whose GameCanvas.fontModes entry is 1. loadGlyphSet builds per-character
 * images from resource data for styles in mode 0. measureText and drawText use the platform Font
 * for every mode except -1, and drawText applies alignment to the coordinates itself from the
 * stored metrics.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BitmapFont implements FontConstants, Interactable {

    /**
     * Per-style tables, each sized 4 by the static initializer and indexed by the style number the
     * methods below receive.
     */
    private static Image2[][] glyphSets;
    private static char[][] glyphChars;
    private static int[] glyphSpacing;
    public static int[] glyphWidth;
    public static int[] glyphHeight;
    public static int[] glyphBaseline;
    private static final char[] accentChars = {
        'č', 'Č', 'ž', 'Ž', 'ů', 'Ů', 'ř', 'Ř', 'é', 'É',
        'à', 'À', 'ó', 'Ó', 'ç', 'Ç', 'ã', 'Ã', 'á', 'Á',
        'ú', 'Ú', 'í', 'Í', 'ñ', 'Ñ', 'â', 'Â', 'ê', 'Ê',
        'î', 'Í', 'ô', 'Ô', 'û', 'Û', 'ö', 'Ö', 'è', 'È',
        'ò', 'Ò', 'ü', 'Ü', 'ä', 'Ä', 'õ', 'Õ', 'ù', 'Ù'
    };

    public BitmapFont() {
    }

    /**
     * Acts only when the style's mode is 0 and it has no glyphs yet. Metrics come from
     * fontResourceIds[2*font+1] and the atlas from fontResourceIds[2*font]. glyphSets is written
     * only after every glyph is cut, so a load that throws leaves it null and a later call tries
     * again.
     */
    public static void loadGlyphSet(int setIndex) {
        if (GameCanvas.fontModes[setIndex] == 0) {
            if (glyphSets[setIndex] != null) {
                return;
            }
            try {
                int fontIdx = GameCanvas.fontSlots[(setIndex << 1) + 0];
                byte[] data = Resources.loadResourceById(GameCanvas.fontResourceIds[(fontIdx << 1) + 1]);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                glyphSpacing[setIndex] = in.readByte();
                glyphWidth[setIndex] = in.readByte();
                glyphHeight[setIndex] = in.readByte();
                byte descent = in.readByte();
                // The baseline counts down from the top: height 12 with descent 3 gives 9.
                glyphBaseline[setIndex] = glyphHeight[setIndex] - descent;
                int count = in.readByte() & 0xff;
                String s = in.readUTF();
                glyphChars[setIndex] = s.toCharArray();
                byte[] widths = new byte[count];
                short[] offsets = new short[count * 2];
                for (int j = 0; j < count; j++) {
                    widths[j] = in.readByte();
                }

                for (int k = 0; k < count * 2; k++) {
                    offsets[k] = in.readShort();
                }

                byte[] atlasData = Resources.loadResourceById(GameCanvas.fontResourceIds[fontIdx << 1]);
                Image2 atlas;
                // Here the style's second slot is a palette resource id; -1 uses the atlas as
                // stored.
                int pid = GameCanvas.fontSlots[(setIndex << 1) + 1];
                if (pid == -1) {
                    atlas = new Image2(atlasData);
                } else {
                    byte[] paletteData = Resources.loadResourceById(pid);
                    atlas = new Image2(GameCore.combineData(atlasData, paletteData));
                }
                Image2[] glyphs = new Image2[count];
                for (int k = 0; k < glyphs.length; k++) {
                    byte width = widths[k];
                    // Offsets hold x,y pairs, so glyph k reads entries 2k and 2k+1; every glyph
                    // takes the style's full height.
                    int offsetIndex = k << 1;
                    short glyphX = offsets[offsetIndex];
                    short glyphY = offsets[offsetIndex + 1];
                    glyphs[k] = new Image2(atlas, glyphX, glyphY, width, glyphHeight[setIndex]);
                }
                glyphSets[setIndex] = glyphs;
                in.close();
                data = null;
                atlas = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Mode -1 measures with the platform default font; every other mode uses the GameCanvas.fonts
     * entry chosen by the style's first slot.
     */
    public static int measureText(int setIndex, String s) {
        if (GameCanvas.fontModes[setIndex] == -1) {
            return Font.getDefaultFont().stringWidth(s);
        } else {
            return GameCanvas.fonts[GameCanvas.fontSlots[(setIndex << 1) + 0]].stringWidth(s);
        }
    }

    /**
     * start is inclusive and end exclusive: ("Hello", 1, 3) measures "el".
     */
    public static int measureSubstring(int setIndex, String s, int start, int end) {
        return measureText(setIndex, s.substring(start, end));
    }

    /**
     * Mode -1 draws nothing, although measureText still returns a width for it.
     */
    public static void drawText(int setIndex, Graphics g, String s, int x, int y, int alignment) {
        if (GameCanvas.fontModes[setIndex] == -1) {
            return;
        }
        int fontIdx = GameCanvas.fontSlots[(setIndex << 1) + 0];
        Font font = GameCanvas.fonts[fontIdx];
        // HCENTER centres horizontally, otherwise RIGHT right-aligns; BASELINE takes precedence over
        // VCENTER for the vertical shift.
        if ((alignment & Graphics.HCENTER) > 0) {
            x -= font.stringWidth(s) >> 1;
        } else if ((alignment & Graphics.RIGHT) > 0) {
            x -= font.stringWidth(s);
        }
        // BOTTOM is tested on its own, so it stacks with a BASELINE or VCENTER shift when both
        // bits are set.
        if ((alignment & Graphics.BOTTOM) > 0) {
            y -= glyphHeight[setIndex];
        }
        if ((alignment & Graphics.BASELINE) > 0) {
            y -= glyphBaseline[setIndex];
        } else if ((alignment & Graphics.VCENTER) > 0) {
            y -= glyphHeight[setIndex] >> 1;
        }
        // A -1 colour leaves whatever colour g already holds, which drawOutlinedText depends on.
        int color = GameCanvas.fontSlots[(setIndex << 1) + 1];
        if (color != -1) {
            g.setColor(color);
        }
        g.setFont(font);
        // The alignment has already been applied to the coordinates.
        g.drawString(s, x, y + GameCanvas.fontYOffsets[(fontIdx << 1) + 1], Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws style 1 four times in black, shifted one pixel left, right, up and down, then once in
     * white on top. The colours hold only because style 1's colour slot, fontSlots[3], is -1 in
     * GameCanvas's table.
     */
    public static void drawOutlinedText(Graphics g, String s, int x, int y, int alignment) {
        g.setColor(0);
        drawText(1, g, s, x - 1, y, alignment);
        drawText(1, g, s, x + 1, y, alignment);
        drawText(1, g, s, x, y - 1, alignment);
        drawText(1, g, s, x, y + 1, alignment);
        g.setColor(0xffffff);
        drawText(1, g, s, x, y, alignment);
    }

    static {
        glyphSets = new Image2[4][];
        glyphChars = new char[4][];
        glyphSpacing = new int[4];
        glyphWidth = new int[4];
        glyphHeight = new int[4];
        glyphBaseline = new int[4];
        for (int i = 0; i < 4; i++) {
            if (GameCanvas.fontModes[i] == 1) {
                int fontIdx = GameCanvas.fontSlots[(i << 1) + 0];
                int y1 = GameCanvas.fontYOffsets[(fontIdx << 1) + 0];
                int y2 = GameCanvas.fontYOffsets[(fontIdx << 1) + 1];
                // With offsets -5 and 0, a 15-pixel font gives height 10 and an unshifted
                // baseline.
                glyphHeight[i] = GameCanvas.fonts[fontIdx].getHeight() + y2 + y1;
                glyphBaseline[i] = GameCanvas.fonts[fontIdx].getBaselinePosition() + y2;
                glyphWidth[i] = GameCanvas.fonts[fontIdx].charWidth('W');
            }
        }
    }
}
