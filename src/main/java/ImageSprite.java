import javax.microedition.lcdui.Graphics;

/**
 * Animated sprite whose frames are cut from "name.png". The frames stand one above the other,
 * and sprites.txt gives the frame count of each sheet ("name count" per line). Copies share the
 * frames and keep their own position, sequence and frame.
 */
public class ImageSprite {
    public Image2[] frames;
    /** Frame numbers shown in turn; null shows the frames in order. */
    public byte[] sequence;
    public short frameIndex;
    public boolean visible = true;
    public int posX, posY;
    private static String[] layout;

    public ImageSprite(String name) throws Exception {
        Image2 sheet = new Image2(name + ".png");
        if (layout == null) {
            layout = GameCore.readLines("sprites.txt");
        }
        int count = 1;
        for (int i = 0; i < layout.length; i++) {
            if (layout[i].startsWith(name + " ")) {
                count = Integer.parseInt(layout[i].substring(name.length() + 1).trim());
            }
        }
        frames = sheet.split(sheet.width, sheet.height / count);
    }

    public ImageSprite(ImageSprite other) {
        frames = other.frames;
        sequence = other.sequence;
        visible = other.visible;
    }

    public int getWidth() {
        return frames[0].width;
    }

    public int getHeight() {
        return frames[0].height;
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public void setSequence(byte[] sequence) {
        this.sequence = sequence;
        frameIndex = 0;
    }

    public void setFrame(int index) {
        frameIndex = (short) index;
    }

    public void animate() {
        int length = sequence == null ? frames.length : sequence.length;
        frameIndex = (short) ((frameIndex + 1) % length);
    }

    public void paint(Graphics g, int dx, int dy) {
        if (visible) {
            drawFrame(g, sequence == null ? frameIndex : sequence[frameIndex], posX + dx, posY + dy);
        }
    }

    public void drawFrame(Graphics g, int frame, int x, int y) {
        frames[frame].drawAt(g, x, y);
    }
}
