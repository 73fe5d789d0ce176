/*
 * Builds a random tile board for one level by carving a connected route of openings from a start
 * cell in the top row to an end cell in the bottom row, adding side branches, turning each cell's
 * openings into a tile type, filling some empty cells with extra tiles, locking some tiles and
 * scrambling the rest. All work runs from the constructor through generate, whose steps must run
 * in their fixed order because each one reads what the previous one wrote. Level and difficulty
 * scale branching, extra tiles, locks and remapping, and difficulty 4 also selects the larger
 * board.
 */
package app.puzzle;

/**
 * The level generator logic
 */
class BoardGenerator {

    /**
     * Board sizes by sizeIndex: index 0 is 9 rows by 7 columns, index 1 is 12 by 9; every grid
     * here is indexed [row][column], that is [y][x].
     */
    protected static final int[] ROW_COUNTS = { 9, 12 };
    protected static final int[] COLUMN_COUNTS = { 7, 9 };

    private int difficulty;
    private int level;
    private int sizeIndex;
    private int startColumn;
    private int endColumn;
    private Cell[][] cells;
    /**
     * Tile type per cell: -1 for empty, 0–10 for a type matched from its openings, 12–19 for extra
     * tiles added later.
     */
    private int[][] tileTypes;
    /**
     * Locked cells are skipped by shuffling and remapping; the start and end cells are always
     * locked.
     */
    private boolean[][] locked;

    protected BoardGenerator(int diff, int level) {
        difficulty = diff;
        this.level = level;
        // difficulty 4 uses the larger board
        sizeIndex = (diff == 4 ? 1 : 0);
        cells = new Cell[ROW_COUNTS[sizeIndex]][COLUMN_COUNTS[sizeIndex]];
        tileTypes = new int[ROW_COUNTS[sizeIndex]][COLUMN_COUNTS[sizeIndex]];
        locked = new boolean[ROW_COUNTS[sizeIndex]][COLUMN_COUNTS[sizeIndex]];
        // The board is complete before the constructor returns, so the getters are valid right
        // away.
        generate();
    }

    protected int getStartColumn() {
        return startColumn;
    }

    protected int getEndColumn() {
        return endColumn;
    }

    /**
     * Returns the generator's own array, so changes made by a caller show up here as well.
     */
    protected int[][] getTileTypes() {
        return tileTypes;
    }

    protected boolean[][] getLocked() {
        return locked;
    }

    /**
     * Order matters: types are read only after all carving, extra tiles go only to cells still at
     * -1, and locking must come before shuffling so locked cells stay put.
     */
    private void generate() {
        createCells();
        pickEndpoints();
        carvePaths();
        copyTileTypes();
        addExtraTiles();
        lockTiles();
        shuffleTiles();
    }

    private void createCells() {
        for (int x = 0; x < COLUMN_COUNTS[sizeIndex]; x++) {
            for (int y = 0; y < ROW_COUNTS[sizeIndex]; y++) {
                cells[y][x] = new Cell(this);
                tileTypes[y][x] = -1;
                locked[y][x] = false;
            }
        }
    }

    private void pickEndpoints() {
        // source is top
        startColumn = (int) (Math.random() * (COLUMN_COUNTS[sizeIndex] - 2)) + 1;

        // target is bottom
        do {
            endColumn = (int) (Math.random() * (COLUMN_COUNTS[sizeIndex] - 2)) + 1;
        } while (endColumn == startColumn);
    }

    private void carvePaths() {
        // Opening 2 faces up and 3 faces down, matching the sides carveSegment uses for vertical
        // links, so these open the route to the top and bottom edges.
        cells[0][startColumn].setOpening(2);
        cells[ROW_COUNTS[sizeIndex] - 1][endColumn].setOpening(3);

        // Example: level 5 gives 0.5. The 0.7 cap applies before the difficulty shift, so the final
        // value can reach 0.8.
        double branchChance = 0.3 + level * 0.04;
        if (branchChance > 0.7) {
            branchChance = 0.7;
        }
        if (difficulty == 1) {
            branchChance -= 0.1;
        }
        if (difficulty == 3 || difficulty == 4) {
            branchChance += 0.1;
        }

        // The main route is carved first so that growBranch finds used cells to branch from.
        wanderPath(branchChance);

        // Example: level 9 on difficulty 3 gives 3 branches, and there are never more than 6.
        int branchCount = level / 4;
        if (difficulty == 1) {
            branchCount--;
        }
        if (difficulty == 3 || difficulty == 4) {
            branchCount++;
        }

        // Zero or fewer skips only the branches; the main route is already carved.
        if (branchCount <= 0) {
            return;
        }
        if (branchCount > 6) {
            branchCount = 6;
        }

        for (int i = 0; i < branchCount; i++) {
            growBranch(branchChance);
        }
    }

    /**
     * Walks row by row from startColumn: on each row it may slide sideways, then always drops one
     * row, and in the last row it slides straight to endColumn, so start and end are always
     * joined.
     */
    private void wanderPath(double branchChance) {
        int x = startColumn;
        for (int goal = 0; goal < ROW_COUNTS[sizeIndex] - 1; goal++) {
            // Once aligned with endColumn no random slide happens, while sitting in column 0 or
            // the last column forces one, so the route never descends two rows in an edge column.
            if ((x != endColumn && Math.random() < branchChance) || x == 0 || x == COLUMN_COUNTS[sizeIndex] - 1) {
                int dx;
                do {
                    // dx is -2..2; the loops shrink it toward zero until x+dx stays inside, e.g.
                    // x=1, dx=-2 becomes -1, while x=0, dx=-2 becomes 0 and rerolls.
                    dx = (int) (Math.random() * 5) - 2;
                    if (dx < 0 && (x + dx < 0)) {
                        for (dx++; x + dx < 0; dx++) {
                        }
                    }
                    if (dx > 0 && x + dx >= COLUMN_COUNTS[sizeIndex]) {
                        for (dx--; x + dx >= COLUMN_COUNTS[sizeIndex]; dx--) {
                        }
                    }
                } while (dx == 0);
                carveSegment(goal, x, 0, dx);
                x += dx;
            }
            carveSegment(goal, x, 1, 0);
        }

        int finalDx = endColumn - x;
        if (finalDx != 0) {
            carveSegment(ROW_COUNTS[sizeIndex] - 1, x, 0, finalDx);
        }
    }

    /**
     * Starts at a used interior cell, heads toward an empty neighbour and carves until it runs
     * into a used cell, which joins the branch to the existing route.
     */
    private void growBranch(double branchChance) {
        int repeatCount = 0;

        int y;
        int x;
        do {
            if (++repeatCount == 500) {
                return;
            }
            // Interior rows and columns only, so the neighbour checks below never index outside
            // the grid.
            y = (int) (Math.random() * (ROW_COUNTS[sizeIndex] - 2)) + 1;
            x = (int) (Math.random() * (COLUMN_COUNTS[sizeIndex] - 2)) + 1;
        } while (cells[y][x].isEmpty());

        int dx = 0;
        int dy = 0;

        // Horizontal wins over vertical, and within an axis the later check wins: left beats
        // right, up beats down.
        if (cells[y][x + 1].isEmpty()) {
            dx = 1;
        }
        if (cells[y][x - 1].isEmpty()) {
            dx = -1;
        }
        if (dx == 0) {
            if (cells[y + 1][x].isEmpty()) {
                dy = 1;
            }
            if (cells[y - 1][x].isEmpty()) {
                dy = -1;
            }
        }
        if (dy == 0 && dx == 0) {
            return;
        }

        boolean reachedEmpty;
        do {
            // Read before carving because carving marks the cell used; a used target is still
            // carved, forming the junction, and then ends the loop.
            reachedEmpty = cells[y + dy][x + dx].isEmpty();
            carveSegment(y, x, dy, dx);
            if (reachedEmpty) {
                y += dy;
                x += dx;
                int[] newDelta = chooseTurn(y, x, dy, dx, branchChance);
                if (newDelta != null) {
                    dy = newDelta[0];
                    dx = newDelta[1];
                }
            }
        } while (reachedEmpty);
    }

    /**
     * Returns null to keep going straight, otherwise a perpendicular {dy, dx}; a turn is forced
     * when the next step would leave the board, and otherwise happens with probability
     * branchChance.
     */
    private int[] chooseTurn(int y, int x, int dy, int dx, double branchChance) {
        boolean turn = false;
        if (!isInside(y + dy, x + dx)) {
            turn = true;
        }
        if (Math.random() < branchChance) {
            turn = true;
        }
        if (!turn) {
            return null;
        }

        int sign = (Math.random() < 0.5 ? -1 : 1);
        int nextDy = sign;
        int nextDx = 0;
        if (dy != 0 && dx == 0) {
            nextDy = 0;
            nextDx = sign;
        }

        // If the chosen side is off the board, the opposite side is used instead.
        if (!isInside(y + nextDy, x + nextDx)) {
            nextDy = -nextDy;
            nextDx = -nextDx;
        }
        return new int[] { nextDy, nextDx };
    }

    private boolean isInside(int y, int x) {
        return y >= 0 && y < ROW_COUNTS[sizeIndex] && x >= 0 && x < COLUMN_COUNTS[sizeIndex];
    }

    /**
     * Carves dy rows first, then dx columns from where the vertical part ended, opening facing
     * sides on both cells of each step. Negative deltas first step back, e.g. dy=-2 from row 5
     * links rows 3–4 and 4–5 and leaves y at 5.
     */
    private void carveSegment(int y, int x, int dy, int dx) {
        int count;
        if (dy != 0) {
            count = dy < 0 ? -dy : dy;
            if (dy < 0) {
                y -= count;
            }
            for (int i = 0; i < count; i++) {
                cells[y][x].setOpening(3);
                cells[y + 1][x].setOpening(2);
                y++;
            }
        }

        if (dx != 0) {
            count = dx < 0 ? -dx : dx;
            if (dx < 0) {
                x -= count;
            }
            for (int i = 0; i < count; i++) {
                cells[y][x].setOpening(1);
                cells[y][x + 1].setOpening(0);
                x++;
            }
        }
    }

    private void copyTileTypes() {
        for (int x = 0; x < COLUMN_COUNTS[sizeIndex]; x++) {
            for (int y = 0; y < ROW_COUNTS[sizeIndex]; y++) {
                // Cells that are empty, or whose openings match none of the 11 table rows, get -1.
                tileTypes[y][x] = cells[y][x].findTileType();
            }
        }
    }

    private void addExtraTiles() {
        // Example: level 1 on difficulty 2 adds none; level 20 gives 19, capped at 15.
        int extraCount = level - 1;
        if (difficulty == 4) {
            extraCount++;
        }
        if (extraCount <= 0) {
            return;
        }
        if (extraCount > 15) {
            extraCount = 15;
        }

        for (int i = 0; i < extraCount; i++) {
            int repeatCount = 0;
            int x, y;
            do {
                // Giving up here ends all remaining extra tiles, not just this one.
                if (++repeatCount == 500) {
                    return;
                }
                y = (int) (Math.random() * ROW_COUNTS[sizeIndex]);
                x = (int) (Math.random() * COLUMN_COUNTS[sizeIndex]);
            } while (tileTypes[y][x] > -1);
            tileTypes[y][x] = (int) (Math.random() * 8) + 12;
        }
    }

    private void lockTiles() {
        locked[0][startColumn] = true;
        locked[ROW_COUNTS[sizeIndex] - 1][endColumn] = true;
        // Integer division truncates toward zero, so levels 1–3 give 0 before the difficulty
        // shift; level 7 on difficulty 3 gives 2+1=3.
        int lockCount = (level - 2) / 2;
        if (difficulty == 1) {
            lockCount--;
        }
        if (difficulty == 3) {
            lockCount++;
        }
        if (difficulty == 4) {
            lockCount += 2;
        }
        if (lockCount <= 0) {
            return;
        }
        if (lockCount > 10) {
            lockCount = 10;
        }

        for (int i = 0; i < lockCount; i++) {
            int repeatCount = 0;
            int x, y;
            boolean canLock;
            do {
                if (++repeatCount == 500) {
                    return;
                }
                canLock = true;
                y = (int) (Math.random() * ROW_COUNTS[sizeIndex]);
                x = (int) (Math.random() * COLUMN_COUNTS[sizeIndex]);

                // Difficulty 1: pull toward the center and require a locked neighbour
                if (difficulty == 1) {
                    // With 7 columns the middle is 3: columns 0–2 move right by one and 4–6 move
                    // left by one.
                    if (x >= 0 && x < COLUMN_COUNTS[sizeIndex] / 2) {
                        x++;
                    }
                    if (x > COLUMN_COUNTS[sizeIndex] / 2 && x < COLUMN_COUNTS[sizeIndex]) {
                        x--;
                    }
                    // Each new lock must touch an existing one, so on difficulty 1 locks grow out
                    // from the start and end cells.
                    if (!touchesLocked(y, x)) {
                        canLock = false;
                    }
                }

                // Difficulty 3 and 4: push toward the sides and avoid locked neighbours
                if (difficulty == 3 || difficulty == 4) {
                    // After 399 tries the outward push stops and only the no-neighbour rule
                    // remains. With 7 columns, 1–2 move left, 4–5 move right, and the middle 3
                    // goes to 2 or, through both later checks, to 5.
                    if (repeatCount < 400) {
                        if (x > 0 && x < COLUMN_COUNTS[sizeIndex] / 2) {
                            x--;
                        }
                        if (x == COLUMN_COUNTS[sizeIndex] / 2) {
                            x += (int) (Math.random() * 2) * 2 - 1;
                        }
                        if (x > COLUMN_COUNTS[sizeIndex] / 2 && x < COLUMN_COUNTS[sizeIndex] - 1) {
                            x++;
                        }
                    }
                    if (touchesLocked(y, x)) {
                        canLock = false;
                    }
                }
            } while (!canLock || tileTypes[y][x] == -1 || tileTypes[y][x] > 10 || locked[y][x]);
            locked[y][x] = true;
        }
    }

    private boolean touchesLocked(int y, int x) {
        if (y > 0 && locked[y - 1][x]) {
            return true;
        }
        if (y < ROW_COUNTS[sizeIndex] - 1 && locked[y + 1][x]) {
            return true;
        }
        if (x > 0 && locked[y][x - 1]) {
            return true;
        }
        return x < COLUMN_COUNTS[sizeIndex] - 1 && locked[y][x + 1];
    }

    private void shuffleTiles() {
        // 500 random swaps among unlocked cells with types up to 10, which includes empty -1
        // cells, so route tiles can move into empty spots; extra tiles and locked cells never
        // move.
        for (int i = 0; i < 500; i++) {
            int y1 = (int) (Math.random() * ROW_COUNTS[sizeIndex]);
            int x1 = (int) (Math.random() * COLUMN_COUNTS[sizeIndex]);
            int y2 = (int) (Math.random() * ROW_COUNTS[sizeIndex]);
            int x2 = (int) (Math.random() * COLUMN_COUNTS[sizeIndex]);
            if ((y1 != y2 || x1 != x2) && !locked[y1][x1] && !locked[y2][x2] && tileTypes[y1][x1] <= 10 && tileTypes[y2][x2] <= 10) {
                int temp = tileTypes[y1][x1];
                tileTypes[y1][x1] = tileTypes[y2][x2];
                tileTypes[y2][x2] = temp;
            }
        }

        // Remap some unlocked path tiles on difficulty 3 and 4
        if (difficulty == 3 || difficulty == 4) {
            int switchCount = (difficulty == 3 ? 100 : 170);
            // Cells are drawn with repetition, so one cell can be remapped several times.
            for (int i = 0; i < switchCount; i++) {
                // Type 0 and empty cells are never remapped.
                int y = (int) (Math.random() * ROW_COUNTS[sizeIndex]);
                int x = (int) (Math.random() * COLUMN_COUNTS[sizeIndex]);
                if (!locked[y][x] && tileTypes[y][x] > 0 && tileTypes[y][x] <= 10) {
                    tileTypes[y][x] = PipeTables.ROTATION[tileTypes[y][x]];
                }
            }
        }
    }
}
