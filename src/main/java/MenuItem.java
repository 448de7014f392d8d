/*
 * A menu entry that runs a small state machine over animation frames and paints a box with an
 * optional label, check graphic and wrapped, paged text. setState picks a sequence from
 * frameSequences. In the opening (0) and collapsing (6) states, update steps a counter that first
 * grows or shrinks a horizontal line and then steps the sprite's frames, before the item settles
 * in state 1 or 7. paint reads the current frame number to choose the line height, the colours and
 * the check frame. The constructor copies lozengeSprite, which loadResources sets.
 */
import javax.microedition.lcdui.Graphics;

public class MenuItem implements Interactable{
    /** Current animation state, used as an index into the frame sequences. */
    public byte state = 7;

    /** Frame indices shown in each state. */
    public static final byte[][] frameSequences = {
        { 0, 1, 2 },
        { 2 },
        { 5 },
        { 4 },
        { 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 2 },
        { 3 },
        { 0, 1, 2 },
        { 0 },
        { 4, 4, 4, 4, 4, 4, 2, 2, 2, 2, 2, 2 },
    };

    /**
     * Same states as frameSequences, with the long holds of states 4 and 8 cut from twelve entries
     * to four.
     */
    public static final byte[][] altFrameSequences = {
        { 0, 1, 2 },
        { 2 },
        { 5 },
        { 4 },
        { 3, 3, 2, 2 },
        { 3 },
        { 0, 1, 2 },
        { 0 },
        { 4, 4, 2, 2 },
    };

    /**
     * Indexed by frame number (0-5), not by state: paint looks up
     * frameSequences[state][frameIndex] and uses the result here as the colour of the wrapped
     * lines, so frame 3 gives black.
     */
    public static final int bgColors[] = {
        0xFFFFFF,   // 0
        0xFFFFFF,   // 1
        0xFFFFFF,   // 2
        0x000000,   // 3
        0x000000,   // 4
        0xFFFFFF,   // 5
    };

    /**
     * Label colour per frame number, looked up the same way as bgColors.
     */
    public static final int fgColors[] = {
        0xf2bc0e,   // 0
        0xf2bc0e,   // 1
        0xf2bc0e,   // 2
        0xFFFFFF,   // 3
        0xFFFFFF,   // 4
        0xf2bc0e,   // 5
    };

    /**
     * checkSprite frame to draw for each frame number: 1 for frames 0-2, 0 for frames 3-5.
     */
    public static final byte[] selectedFlags = {
        1, // 0
        1, // 1
        1, // 2
        0, // 3
        0, // 4
        0, // 5
    };

    /**
     * Transition step counter: in paint, values 1 to 6 size the horizontal line, and during update
     * frame - 6 gives the sprite frame to show.
     */
    public int frame;

    /** Whether this menu item needs to be redrawn */
    public boolean dirty = true;
    /** When set, the text starts below the row of icon images. */
    public boolean highlighted = false;

    public int posX, posY;

    public int width, height;

    /**
     * Per-item copy of lozengeSprite; its frameIndex indexes into the current state's frame
     * sequence.
     */
    public ImageSprite anim;

    public String text;

    /** Current item style. */
    public byte style;

    /**
     * 0 centres the text; any other value starts it at textStartX, and 1 also moves it past the
     * label.
     */
    public int align;

    /** Pixels between text and top of box. */
    public int textY;
    /** Pixels between text and left of box. */
    public int textStartX;

    /**
     * Spacing in pixels to use between wrapped lines.
     * <i>Even</i> spacing will be used even if the box is taller than the text.
     */
    public int lineSpacing;
    /** Number of lines allowed per page of a long string. */
    public int linesPerPage;
    /** Current first line of multi-line string. */
    public int firstLine;

    /**
     * The colour to use in the background of style 2 boxes.
     */
    public int highlightColor;

    /** Text to display to the left of the main content. */
    public String labelText;
    /** Line graphic to draw over top and bottom of item. */
    public static Image2 lineImage;
    /** Sprite drawn next to the label. */
    public static ImageSprite checkSprite;
    /** Graphic drawn for style 2 items. */
    public Image2 arrowImage;
    /** Sprite sheet that every item's animation is copied from. */
    public static ImageSprite lozengeSprite;

    /**
     * Wrapped lines for style 1, one unwrapped line for other styles, or null when there is no
     * text.
     */
    public String[] lines;

    public Screen listener;

    /**
     * Size is set before setText because setText reads width and height. textStartX = 12 + check
     * width + 6 leaves a 12-px margin, then the check graphic, then a 6-px gap.
     */
    public MenuItem(String label, String text, int x, int y, int anchor, byte style, int wrapHeight, Screen menu) {
        align = anchor;
        this.style = style;
        listener = menu;

        anim = new ImageSprite(lozengeSprite);
        if (style == 1) {
            // Special case for long menu items
            width = GameCanvas.screenWidth;
            height = wrapHeight;
        } else {
            // Go single screen if not allowing wrapping
            linesPerPage = 1;
            width = anim.getWidth();
            height = anim.getHeight();
        }
        setText(label, text, 0);
        setPosition(x, y);

        textStartX = 12 + checkSprite.getWidth() + 6;
    }

    /**
     * Loads the shared sheet and line image once; later calls do nothing while lozengeSprite is
     * set.
     */
    public static void loadResources() throws Exception {
        if (lozengeSprite == null) {
            lozengeSprite = new ImageSprite("lozenge");
            lineImage = new Image2("line.png");
        }
    }

    /**
     * anim.paint is called with a zero offset, so the sprite itself must carry the item's
     * position.
     */
    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
        anim.setPosition(posX, posY);
    }

    /**
     * The label goes into both text and labelText, and labelText gets a colon; a null label means
     * no label or check is drawn.
     */
    public void setText(String label, String text, int bottomMargin) {
        this.text = label;
        labelText = label;
        if (labelText != null) {
            labelText += ":";
        }

        if (text == null) {
            lines = null;
        } else if (style == 1) {
            // Calculate text box size.
            int maxHeight = height - bottomMargin;
            // A pending bonus reserves room for one row of icons plus a 2-px gap.
            if (QuizScreen.bonusPending && GameCore.icons != null) {
                maxHeight -= GameCore.icons[0].height + 2;
            }

            lineSpacing = 6;
            // Fits as many lines as possible with 6-px gaps, n*(baseline+6)+6 <= maxHeight; with
            // maxHeight 55 and baseline 14, (55-6)/20 = 2 lines.
            linesPerPage = (maxHeight - lineSpacing) / (BitmapFont.glyphBaseline[0] + lineSpacing);

            // Spreads the leftover height over n+1 equal gaps: (55 - 2*14)/3 = 9 px.
            lineSpacing = (maxHeight - (linesPerPage * BitmapFont.glyphBaseline[0])) / (linesPerPage + 1);
            lines = GameCore.wrapText(text, width - 12, 0);
            // Short texts page on their own line count, but lineSpacing keeps the value worked out
            // for the full page.
            if (lines.length < linesPerPage) {
                linesPerPage = lines.length;
            }
            // Centres the block vertically: (55 - 2*(14+9) + 9)/2 = 9 px from the top.
            textY = (
                    maxHeight
                    -(linesPerPage
                    * (BitmapFont.glyphBaseline[0] + lineSpacing))
                    + lineSpacing
            ) / 2;
        } else {
            lines = new String[1];
            lines[0] = text;
        }
        dirty = true;
    }

    /**
     * A collapse request on an item already in state 7 is ignored, so the collapse is not
     * replayed.
     */
    public void setState(byte newState) {
        if (state == 7 && newState == 6) {
            // Already closed, nothing to collapse.
            return;
        }
        byte lastState = state;
        state = newState;
        anim.setSequence(frameSequences[state]);
        anim.setFrame(0);
        // States 0 and 7 hide the sprite and reset the counter; in state 0, update counts up from
        // here and shows the sprite again when frame reaches 6.
        if (state == 0 || state == 7) {
            frame = 0;
            anim.visible = false;
        } else if (state == 6) {
            // Start the collapse from the last frame.
            frame = 6 + frameSequences[6].length;
            anim.setFrame(frameSequences[6].length - 1);
        }

        dirty = true;
    }

    /**
     * Marks the item dirty when the sprite frame changes. GameCore.animating stays true while a
     * transition runs and is cleared when it ends.
     */
    public void update() {
        short prevFrame = anim.frameIndex;
        anim.animate();
        if (prevFrame != anim.frameIndex) {
            // General animation case.
            dirty = true;
        }

        switch (state) {
        case 7:
            break;
        case 0:
            frame++;
            // prevFrame is reused as frame - 6; negative values are the early steps in which only
            // the line grows.
            prevFrame = (short)(frame - 6);
            if (prevFrame == 0) {
                anim.visible = true;
            }
            GameCore.animating = true;
            // Frames 1-5 draw only the line, frames 6 and 7 show sprite frames 0 and 1, and at
            // frame 8 (frame - 6 = 2) the item switches to state 1.
            if (prevFrame < frameSequences[0].length - 1) {
                // Expand background.
                if (prevFrame >= 0) {
                    // Grow text.
                    anim.setFrame(prevFrame);
                }
            } else {
                setState((byte)1);
                GameCore.animating = false;
            }
            break;
        case 6:
            // Collapse background.
            frame--;
            prevFrame = (short)(frame - 6);
            // Shrink text.
            GameCore.animating = true;
            // At frame 5 (frame - 6 = -1) the sprite is hidden, and frames 5 down to 1 then shrink
            // the line in paint.
            if (prevFrame == -1) {
                anim.visible = false;
            } else if (prevFrame >= 0) {
                anim.setFrame(prevFrame);
            }

            // Going below zero ends the collapse in state 7.
            if (frame < 0) {
                setState((byte)7);
                GameCore.animating = false;
            }
            break;
        case 1:
            // Do nothing
        default:
        }
    }

    /**
     * Draws the transition line, then the sprite or box, then the clipped label and text; dirty is
     * cleared whatever was drawn.
     */
    public void paint(Graphics g) {
        /* Y-middle of the list item */
        int centerY = (height >> 1) + posY;

        int lineHeight = GameCanvas.lineHeights[frameSequences[state][anim.frameIndex]];
        {
            if ((state == 6 || state == 0) && frame > 0 && frame <= 6) {
                // The line grows in sixths about the centre: with width 240 at frame 3, the clip
                // is 120 px wide and starts 60 px in.
                int lineWidth = width * frame / 6;
                g.setClip(posX + (width - lineWidth) / 2, centerY, lineWidth, 1);
                lineImage.drawAt(g, posX, centerY);
                g.setClip(0, 0, GameCanvas.designWidth, GameCanvas.designHeight);
            }
        }

        GameCore.setColor(g, 0xffffff);

        if (anim.visible) {
            if (style == 0) {
                anim.paint(g, 0, 0);
            } else {
                // Scales the frame's height so that frame 2 fills the whole item: for frame 2 the
                // result equals height.
                lineHeight = lineHeight * height / GameCanvas.lineHeights[2];
                int menuTop = posY + (height - lineHeight) / 2;
                {
                    // Style 2 fills with highlightColor; otherwise states 2 and 3 get their own
                    // colours and every other state gets black.
                    if (style == 2) {
                        GameCore.setColor(g, highlightColor);
                    } else if (state == 2) {
                        GameCore.setColor(g, 0x2880b8);
                    } else if (state == 3) {
                        GameCore.setColor(g, 0xefa400);
                    } else {
                        GameCore.setColor(g, 0);
                    }
                    g.fillRect(posX, menuTop, width, lineHeight);
                    lineImage.drawAt(g, posX, menuTop);
                    lineImage.drawAt(g, posX, menuTop + lineHeight);
                }
            }
            // Clips to the box so any label or text outside it is cut off.
            g.setClip(posX, posY + (height - lineHeight) / 2, width, lineHeight);

            int textX, textY = posY;
            // Style 1 uses the offset computed in setText; other styles centre their single line
            // on the item's middle.
            if (style == 1) {
                textY += this.textY;
            } else {
                textY = centerY - BitmapFont.glyphBaseline[0] / 2;
            }
            int textAnchor;
            if (align == 0) {
                textX = posX + width / 2;
                textAnchor = Graphics.HCENTER | Graphics.TOP;
            } else {
                textX = posX + textStartX;
                textAnchor = Graphics.LEFT | Graphics.TOP;
            }
            if (style == 2) {
                arrowImage.drawAnchored(g, textX, centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (labelText != null) {
                // Shadows the field and holds the frame number used for the check and colour
                // lookups.
                byte frame = frameSequences[state][anim.frameIndex];

                checkSprite.drawFrame(g,
                              selectedFlags[frame],
                              posX + 12,
                              posY + (height - checkSprite.getHeight()) / 2);
                GameCore.setColor(g, fgColors[frame]);
                BitmapFont.drawText(0, g,
                                   labelText,
                                   posX + textStartX, textY,
                                   Graphics.LEFT | Graphics.TOP);
                // With align 1, the main text starts after the label's width plus 6 px.
                if (align == 1) {
                    // Move text to the right
                    textX += BitmapFont.measureText(0, labelText) + 6;
                }
            }
            if (lines != null) {
                GameCore.setColor(g, bgColors[frameSequences[state][anim.frameIndex]]);
                // Highlighted items put their text at a fixed 70 px plus one icon row and 2 px, in
                // place of the computed offset.
                if (highlighted && GameCore.icons != null) {
                    textY = 70 + GameCore.icons[0].height + 2;
                }
                // Draws only the current page, stopping early at the end of lines.
                final int lastLine = firstLine + linesPerPage;
                for (int i = firstLine; i < lastLine && i < lines.length; i++) {
                    if (QuizScreen.hasUpsell) {
                        // This is a reference comparison, so only lines that are the same String
                        // objects as those table entries get the accent colour.
                        if ((lines[i] == GameCore.strings[121]) ||
                            (lines[i] == GameCore.strings[124])) {
                            g.setColor(0xf75300);
                        } else {
                            g.setColor(0xffffff);
                        }
                    }
                    BitmapFont.drawText(0,
                                       g, lines[i],
                                       textX, textY,
                                       textAnchor);
                    textY += BitmapFont.glyphBaseline[0] + lineSpacing;
                }
            }
            g.setClip(0, 0, GameCanvas.designWidth, GameCanvas.designHeight);
        }

        this.dirty = false;
    }
}
