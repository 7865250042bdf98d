import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The camera over one level's tile map, with the map's collisions. Cells are 24 px, and a map has
 * 13 rows, so it is never taller than the screen and the offset stays 0 vertically. Sprites live in
 * screen coordinates: screen = world + offset, and the offset (0 or below) changes only through
 * scrollX and scrollY, all or nothing, since the levels shift every sprite by the same delta when
 * a scroll succeeds.
 *
 * In the maps '#' is solid ground and '.' empty. Every other character is a passable zone cell
 * whose code the level reads through zoneAt: 'a'..'g' are 33..39 (boxes and power-ups), 'x' is 65
 * (hazard) and '1'..'4' are 129..132 (start markers, exits and level 1's shifts).
 */
public final class ScrollCamera {

    /**
     * The x the levels draw their backdrop and props at. It equals getOffsetX(): 0 when a camera is
     * made, and assigned on every successful scrollX.
     */
    public static int worldOffset = 0;

    private static final int CELL = 24;

    private static final String[][] MAPS = {
        // level 1 (GameScreen): start 1, exit 2, shifts 3 and 4
        {
            "...........................................................................#",
            "...........................................................................#",
            "...........................................................................#",
            "...........................................................................#",
            ".................................................................4.........#",
            "...............................................................33####......#",
            "...........................................................................#",
            "............................b.....................................e......22#",
            ".1.###.......################....##...........#####################......22#",
            "################................####...x.c...######......................22#",
            "################..........a..##############..######......d...g........f..22#",
            "###########################################..###############################",
            "###########################################..###############################"
        },
        // level 2 (GameLevel): start 1, exit 3
        {
            "...........................................................................#",
            "...........................................................................#",
            "...........................................................................#",
            "...........................................................................#",
            "........................................................................33.#",
            "........................................................................33.#",
            "........................................................................33.#",
            "...................................................##.......##..........33.#",
            "...1...............############################...#........###..........33.#",
            "###############################################..##.......##################",
            "############################################################################",
            "############################################################################",
            "############################################################################"
        },
        // level 3 (GameScreen2): start 3, exit 4
        {
            "...........................................................................#",
            "...........................................................................#",
            ".........................................................................44#",
            ".........................................................................44#",
            ".........................................................................44#",
            ".......................###############.......................###############",
            ".....................##.....................................################",
            "...................##......................................#################",
            "...3.............##.....................###...............##################",
            "############################...............####.........####################",
            "############################...............#################################",
            "############################...............#################################",
            "############################...............#################################"
        }
    };

    private final String[] map;
    private final int columns;
    private int offsetX = 0;
    private int offsetY = 0;
    private int viewWidth = 240;
    private int viewHeight = 320;

    /**
     * level is 1, 2 or 3 and picks that level's map.
     */
    public ScrollCamera(int level) {
        map = MAPS[level - 1];
        columns = map[0].length();
        worldOffset = 0;
    }

    /**
     * Places the sprite on the cell that holds code, the level's start marker.
     */
    public void follow(Sprite sprite, int code) {
        for (int row = 0; row < map.length; row++) {
            for (int col = 0; col < columns; col++) {
                if (code(col, row) == code) {
                    sprite.setPosition(col * CELL + offsetX, row * CELL + offsetY);
                    return;
                }
            }
        }
    }

    public void setViewport(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Nothing to prepare per frame: render reads the live offset, and worldOffset is kept by the
     * constructor and scrollX.
     */
    public void update() {
    }

    /**
     * Draws the solid cells at the current offset over whatever is already on screen.
     */
    public void render(Graphics g) {
        int color = g.getColor();
        g.setColor(0x5A4632);
        int first = Math.max(0, -offsetX / CELL);
        int last = Math.min(columns - 1, (viewWidth - offsetX) / CELL);
        for (int row = 0; row < map.length; row++) {
            for (int col = first; col <= last; col++) {
                if (map[row].charAt(col) == '#') {
                    g.fillRect(col * CELL + offsetX, row * CELL + offsetY, CELL, CELL);
                }
            }
        }
        g.setColor(color);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getScrollX() {
        return offsetX;
    }

    public int getScrollY() {
        return offsetY;
    }

    /**
     * Moves the offset by exactly dx and returns true, or changes nothing and returns false where
     * that would show past the map's left or right edge.
     */
    public boolean scrollX(int dx) {
        int next = offsetX + dx;
        if (dx == 0 || next > 0 || next < Math.min(0, viewWidth - columns * CELL)) {
            return false;
        }
        offsetX = next;
        worldOffset = next;
        return true;
    }

    public boolean scrollY(int dy) {
        int next = offsetY + dy;
        if (dy == 0 || next > 0 || next < Math.min(0, viewHeight - map.length * CELL)) {
            return false;
        }
        offsetY = next;
        return true;
    }

    /**
     * The zone code of the cell under screen point (x, y); 0 on a plain cell or off the map.
     */
    public int zoneAt(int x, int y) {
        return code(cell(x - offsetX), cell(y - offsetY));
    }

    /**
     * Answers PlayerSprite's question for the state bit it passes, and on a hit puts the sprite back
     * outside the solid cell, since PlayerSprite never undoes its move. 1 and 2: a wall on the left
     * or right; 4: a ceiling; 8, 256 and 1024: landed on a floor; 16: ground under the feet; 128
     * and 512: a side jump to the right or left blocked by a ceiling, a wall or the floor.
     */
    public boolean collides(Sprite sprite, int bit) {
        switch (bit) {
            case 1:
                return wall(sprite, false);
            case 2:
                return wall(sprite, true);
            case 4:
                return ceiling(sprite);
            case 16:
                return floor(sprite) || solidUnder(sprite);
            case 128:
                return ceiling(sprite) | wall(sprite, true) | floor(sprite);
            case 512:
                return ceiling(sprite) | wall(sprite, false) | floor(sprite);
            default:
                return floor(sprite);
        }
    }

    /**
     * Walls are looked for beside the waist only, clear of the head and of feet sunk up to 12 px
     * (one fall step) into a floor.
     */
    private boolean wall(Sprite s, boolean right) {
        int x = s.getX() - offsetX;
        int y = s.getY() - offsetY;
        int col = cell(right ? x + s.getWidth() - 1 : x);
        for (int row = cell(y + 4); row <= cell(y + s.getHeight() - 13); row++) {
            if (solid(col, row)) {
                s.move(right ? col * CELL - s.getWidth() - x : (col + 1) * CELL - x, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * A ceiling is the open underside of a solid cell, reached by the head at most 16 px deep.
     */
    private boolean ceiling(Sprite s) {
        int x = s.getX() - offsetX;
        int y = s.getY() - offsetY;
        int row = cell(y);
        for (int col = cell(x); col <= cell(x + s.getWidth() - 1); col++) {
            if (solid(col, row) && !solid(col, row + 1) && (row + 1) * CELL - y <= 16) {
                s.move(0, (row + 1) * CELL - y);
                return true;
            }
        }
        return false;
    }

    /**
     * A floor is the open top of a solid cell, reached by the feet at most 16 px deep; the feet are
     * put on it.
     */
    private boolean floor(Sprite s) {
        int x = s.getX() - offsetX;
        int feet = s.getY() - offsetY + s.getHeight();
        int row = cell(feet - 1);
        for (int col = cell(x); col <= cell(x + s.getWidth() - 1); col++) {
            if (solid(col, row) && !solid(col, row - 1) && feet - row * CELL <= 16) {
                s.move(0, row * CELL - feet);
                return true;
            }
        }
        return false;
    }

    private boolean solidUnder(Sprite s) {
        int x = s.getX() - offsetX;
        int row = cell(s.getY() - offsetY + s.getHeight());
        for (int col = cell(x); col <= cell(x + s.getWidth() - 1); col++) {
            if (solid(col, row)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Left and right of the map are solid, so nothing leaves it sideways; above and below are
     * open, so a pit kills.
     */
    private boolean solid(int col, int row) {
        if (col < 0 || col >= columns) {
            return true;
        }
        return row >= 0 && row < map.length && map[row].charAt(col) == '#';
    }

    private int code(int col, int row) {
        if (col < 0 || col >= columns || row < 0 || row >= map.length) {
            return 0;
        }
        char c = map[row].charAt(col);
        if (c >= 'a' && c <= 'g') {
            return c - 'a' + 33;
        }
        if (c >= '1' && c <= '4') {
            return c - '1' + 129;
        }
        return c == 'x' ? 65 : 0;
    }

    private static int cell(int pixel) {
        return pixel < 0 ? -1 : pixel / CELL;
    }
}
