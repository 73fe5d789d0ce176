package app.puzzle;

/**
 * A cell in the generated grid, recording its openings
 */
class Cell {

    private final BoardGenerator owner;
    /**
     * One flag per side, indexed as in carving: 0 lower x, 1 higher x, 2 lower y, 3 higher y.
     */
    private boolean[] openings;
    private boolean used;

    public Cell(BoardGenerator owner) {
        this.owner = owner;
        openings = new boolean[4];
        for (int i = 0; i < 4; i++) {
            openings[i] = false;
        }
        used = false;
    }

    protected void setOpening(int opening) {
        openings[opening] = true;
        used = true;
    }

    protected boolean isEmpty() {
        return !used;
    }

    /**
     * Only the first 11 rows of OPENINGS are matched, giving 0–10. An empty cell or an
     * unmatched combination yields -1.
     */
    protected int findTileType() {
        if (isEmpty()) {
            return -1;
        }
        for (int i = 0; i < 11; i++) {
            if (openings[0] == PipeTables.OPENINGS[i][0] && openings[1] == PipeTables.OPENINGS[i][1] && openings[2] == PipeTables.OPENINGS[i][2]
                    && openings[3] == PipeTables.OPENINGS[i][3]) {
                return i;
            }
        }
        return -1;
    }

}
