/**
 * Keeps a cursor on a 44-by-52 grid plus a table of occupied cells stored as coordinate pairs. The
 * constructor resets all state and seeds the table with one cell. It then places the cursor
 * through advance, which starts at a random cell and walks forward past any cell already in the
 * table. Pairs are read from top downward with x at the higher index, so the seeded cell is x 22,
 * y 8. The column wraps past 43 to 0. The row moves on only when the column comes back to its
 * start column, and wraps past 51.
 */
public class DemoCursor
{
    private GameCore game;
    private int seed;
    private int[] table;
    private int top;
    private int stackSize;
    private int lastIndex;
    private int pos;
    private int cursorX;
    private int cursorY;
    private int lastMove;

    public DemoCursor(GameCore game)
    {
        this.game = game;
        init();
    }

    private void init()
    {
        table = new int[4576];
        top = 2;
        table[1] = 22;
        table[0] = 8;
        lastIndex = -1;
        pos = 0;
        stackSize = 8;
        seed = 0;
        advance();
        GameCore.clearKeys();
        lastMove = -1;
    }

    // Picks a random cell and steps forward until it hits one not yet stored in the table.
    private void advance()
    {
        int startX = GameCore.random(44);
        int startY = GameCore.random(52);
        boolean taken;
        int x = startX;
        int y = startY;
        do
        {
            taken = false;
            for(int l = top; l != 0;)
            {
                int tx = table[--l];
                int ty = table[--l];
                if(x != tx || y != ty)
                    continue;
                if(++x > 43)
                    x = 0;
                if(x == startX && ++y > 51)
                    y = 0;
                taken = true;
                break;
            }

        } while(taken);
        cursorX = x;
        cursorY = y;
    }
}
