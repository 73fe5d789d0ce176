package app.puzzle;

/**
 * The pipe pieces. Types 0–10 are the eleven pieces of two or more openings; 12–19 are extra
 * tiles, which have none and never move or turn.
 */
final class PipeTables {

    private static final boolean O = true;
    private static final boolean X = false;

    /**
     * Openings of each piece as [up, down, left, right] on the board, which are [lower x, higher
     * x, lower y, higher y] in the generator's grid.
     */
    protected static final boolean[][] OPENINGS = {
        { O, O, O, O }, // 0 cross
        { O, O, X, X }, // 1 straight, up and down
        { X, X, O, O }, // 2 straight, left and right
        { O, X, X, O }, // 3 bend, up and right
        { X, O, X, O }, // 4 bend, right and down
        { X, O, O, X }, // 5 bend, down and left
        { O, X, O, X }, // 6 bend, left and up
        { O, O, X, O }, // 7 tee, closed on the left
        { X, O, O, O }, // 8 tee, closed above
        { O, O, O, X }, // 9 tee, closed on the right
        { O, X, O, O }, // 10 tee, closed below
    };

    /** The piece a quarter turn clockwise; the shuffle also turns pieces with it. */
    protected static final int[] ROTATION = { 0, 2, 1, 4, 5, 6, 3, 8, 9, 10, 7 };
    /** The piece a quarter turn anticlockwise. */
    protected static final int[] REVERSE_ROTATION = { 0, 2, 1, 6, 3, 4, 5, 10, 7, 8, 9 };

    protected static final int[] TILE_WIDTHS = { 40, 30 };
    protected static final int[] TILE_HEIGHTS = { 40, 30 };

    private PipeTables() {
    }
}
