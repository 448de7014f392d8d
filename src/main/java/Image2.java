/*
 * Wraps an LCDUI Image together with a rectangular source region (srcX, srcY, width, height), so
 * one decoded image can serve as a whole picture or as one cell of a sprite sheet. Images are
 * decoded from bytes, either loaded through Resources by file name or passed in directly. Region
 * copies and split results share the same Image object rather than copying pixels. The draw
 * methods blit only that region, or the whole image offset so that the region lands at the given
 * point.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Image2 {
    public int srcX;
    public int srcY;

    public int width;
    public int height;

    public Image image;

    /**
     * Makes a separate Image2 with the same image and region, so later changes to one object's
     * fields do not affect the other.
     */
    public Image2(Image2 other, int blank) {
        image = other.image;
        srcX = other.srcX;
        srcY = other.srcY;
        width = other.width;
        height = other.height;
    }

    /**
     * The coordinates are used as given and are not offset by superImage's srcX/srcY, so they are
     * absolute positions in the shared image.
     */
    public Image2(Image2 superImage, int srcX, int srcY, int width, int height) {
        this.image = superImage.image;
        this.width = width;
        this.height = height;
        this.srcX = srcX;
        this.srcY = srcY;
    }

    /**
     * The size comes from the decoded image, so the region is the whole picture, with srcX and
     * srcY left at 0.
     */
    public Image2(String filename) throws Exception {
        byte[] bytes;

        bytes = Resources.loadResource(filename);

        image = Image.createImage(bytes, 0, bytes.length);
        width = image.getWidth();
        height = image.getHeight();

        bytes = null;
    }

    public Image2(byte[] data) {
        loadImage(data);
    }

    public void drawAt(Graphics g, int x, int y) {
        g.drawRegion(image, srcX, srcY, width, height, 0, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public void drawAnchored(Graphics g, int x, int y, int anchor) {
        g.drawRegion(image, srcX, srcY, width, height, 0, x, y, anchor);
    }

    // Draws the source image aligned to the destination
    public void drawAligned(Graphics g, int x, int y) {
        // Shifting by -srcX, -srcY puts the region's top-left corner at (x, y); the rest of the
        // image is drawn too unless the clip excludes it.
        g.drawImage(image, x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * The cell width is width / columns, so 96 px in 4 columns gives 24-px cells at full height.
     */
    public Image2[] splitColumns(int columns) {
        return split(width / columns, height);
    }

    /**
     * Tiles row by row, left to right, and integer division drops any leftover pixels. Example:
     * 100x40 split into 30x20 gives 3 columns and 2 rows, 6 images in all, at index y*3 + x.
     */
    public Image2[] split(int imageWidth, int imageHeight) {
        int w = width / imageWidth, h = height / imageHeight;
        Image2[] images = new Image2[w * h];
        int index = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                images[index++] = new Image2(this, x * imageWidth, y * imageHeight, imageWidth, imageHeight);
            }
        }
        return images;
    }

    /**
     * If decoding throws, the exception is caught and image stays null with width and height 0.
     */
    private void loadImage(byte[] data) {
        try {
            image = Image.createImage(data, 0, data.length);
            width = image.getWidth();
            height = image.getHeight();
        } catch (Exception ex) {
        }
    }
}
