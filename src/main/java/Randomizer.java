/**
 * Keeps a list of occupied cells on an 88 x 104 grid as x, y pairs in cells, with count giving the
 * number of ints in use, and picks a random free cell. init resets the list to one occupied cell
 * at (8, 44), picks a free cell and clears pending keys. pickFreeCell starts at a random cell and
 * moves forward past each occupied one, wrapping x and then y.
 */
public class Randomizer implements Interactable {
    private int seedA;
    private int cells[];
    private int count;
    private int indexA, indexB;
    private int stepA;
    private int cellX, cellY;
    private int last;
    private GameCore owner;

    public Randomizer(GameCore gameCore) {
        owner = gameCore;
        this.init();
    }

    private void init() {
        // Two ints per grid cell, enough room to record every cell.
        cells = new int[88 * 104 * 2];
        count = 2;
        cells[1] = 44;
        cells[0] = 8;
        indexB = -1;
        stepA = 0;
        indexA = 8;
        seedA = 0;
        pickFreeCell();
        GameCore.clearKeys();
        last = -1;
    }

    // Picks a random cell that is not in the occupied list.
    private void pickFreeCell() {
        int startX = GameCore.random(88);
        int startY = GameCore.random(104);
        int rx = startX, ry = startY;
        boolean skipDraw;
        do {
            skipDraw = false;
            for (int i = count; i != 0;) {
                // Each pair is read backwards: y at the odd index, then the x before it.
                int ty = cells[--i], tx = cells[--i];
                if (rx == tx && ry == ty) {
                    ++rx;
                    if (rx > 87) {
                        rx = 0;
                    }
                    // A full row was scanned, move to the next one.
                    if (rx == startX) {
                        ++ry;
                        if (ry > 103) {
                            ry = 0;
                        }
                    }
                    skipDraw = true;
                    break;
                }
            }
        } while (skipDraw);
        cellX = rx;
        cellY = ry;
    }
}
