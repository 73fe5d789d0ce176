/*
 * Tests the board's moves and its solution check on a live guest game. The board is driven with
 * synthesised mouse events, and its tile and lock arrays are read and written by reflection. The
 * last test builds generators directly. It checks that every board holds only whole pieces with
 * the source and target locked. It also checks that each set of two or more openings maps to its
 * own piece type.
 */
package app.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

public class BoardTest {

    private Play play;

    @After
    public void close() {
        // Each test gets a new instance, so play is still null if Play.game() threw before
        // assignment.
        if (play != null) {
            play.close();
        }
    }

    /** An empty board but for a bend at (1, 1), a locked straight at (3, 1) and an extra tile at (4, 1). */
    private int[][] testBoard() throws Exception {
        // field() returns the board's own array references, so clearing them here clears the live
        // board.
        play = Play.game();
        play.begin(2);
        int[][] tiles = play.tiles();
        boolean[][] locked = play.locked();
        // -1 is an empty cell; all locks are cleared so that only (3, 1) ends up locked.
        for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles[x].length; y++) {
                tiles[x][y] = -1;
                locked[x][y] = false;
            }
        }
        // Type 3 is the bend up and right, 2 the left-right straight, and 12 an extra tile with no
        // openings.
        tiles[1][1] = 3;
        tiles[3][1] = 2;
        locked[3][1] = true;
        tiles[4][1] = 12;
        return tiles;
    }

    /**
     * A press and release on one cell is a click. The test below expects a left click to give
     * ROTATION[3] = 4 and a right click REVERSE_ROTATION[4] = 3.
     */
    private void click(int x, int y, boolean right) throws Exception {
        play.mouse(MouseEvent.MOUSE_PRESSED, x, y, right);
        play.mouse(MouseEvent.MOUSE_RELEASED, x, y, right);
    }

    /**
     * A press, one drag event to the target cell and a release there move the piece and leave -1
     * where it was.
     */
    private void drag(int fromX, int fromY, int toX, int toY) throws Exception {
        play.mouse(MouseEvent.MOUSE_PRESSED, fromX, fromY, false);
        play.mouse(MouseEvent.MOUSE_DRAGGED, toX, toY, false);
        play.mouse(MouseEvent.MOUSE_RELEASED, toX, toY, false);
    }

    @Test
    public void piecesTurnAndSwap() throws Exception {
        int[][] tiles = testBoard();
        click(1, 1, false);
        assertEquals("up and right turn clockwise to right and down", 4, tiles[1][1]);
        click(1, 1, true);
        assertEquals(3, tiles[1][1]);
        drag(1, 1, 2, 1);
        assertEquals(-1, tiles[1][1]);
        assertEquals(3, tiles[2][1]);
    }

    @Test
    public void lockedAndExtraTilesStay() throws Exception {
        int[][] tiles = testBoard();
        // Every drag starts or ends on the locked (3, 1) or the extra (4, 1), and the clicks
        // target them, so no tile may change.
        drag(1, 1, 3, 1);
        drag(1, 1, 4, 1);
        drag(3, 1, 1, 1);
        drag(4, 1, 2, 1);
        click(3, 1, false);
        click(4, 1, true);
        assertEquals(3, tiles[1][1]);
        assertEquals(2, tiles[3][1]);
        assertEquals(12, tiles[4][1]);
        assertEquals(-1, tiles[2][1]);
    }

    @Test
    public void solvedBoardIsClearedAndTheNextDealt() throws Exception {
        play = Play.game();
        play.begin(2);
        // layPath empties everything but the path. The straight added at the far column on the
        // source's row touches nothing, and solving must remove it.
        int[][] tiles = play.layPath();
        int start = Play.field(play.board(), "pipeStart");
        int end = Play.field(play.board(), "pipeEnd");
        tiles[tiles.length - 1][start] = 2;
        play.release();
        assertEquals("the unconnected piece is removed", -1, tiles[tiles.length - 1][start]);
        // A count of 2 and a new tiles array show that the next board was dealt; the old array
        // keeps its last state, so it still reads 2.
        assertEquals(2, tiles[1][end]);
        assertEquals(2, play.hud().getBoardCount());
        assertNotSame(tiles, play.tiles());
    }

    @Test
    public void openEndsAndUnreachedLockedTilesLeaveItUnsolved() throws Exception {
        play = Play.game();
        play.begin(1);
        int[][] tiles = play.layPath();
        int start = Play.field(play.board(), "pipeStart");
        int end = Play.field(play.board(), "pipeEnd");
        // Type 10 leaves an opening that leads nowhere, so the check must keep the same board.
        tiles[1][end] = 10;
        play.release();
        assertSame("an open end", tiles, play.tiles());
        tiles[1][end] = 2;
        // A locked straight off the path blocks the solution until it is unlocked.
        tiles[tiles.length - 1][start] = 2;
        play.locked()[tiles.length - 1][start] = true;
        play.release();
        assertSame("a locked tile off the path", tiles, play.tiles());
        play.locked()[tiles.length - 1][start] = false;
        play.release();
        assertNotSame(tiles, play.tiles());
    }

    @Test
    public void boardsAreDrawnWholeWithSourceAndTargetMarked() throws Exception {
        play = Play.game();
        // Stepping by 3 runs only difficulties 1 and 4, whose boards are 9 x 7 and 12 x 9.
        for (int difficulty = 1; difficulty <= 4; difficulty += 3) {
            play.begin(difficulty);
            int[][] tiles = play.tiles();
            assertEquals(difficulty == 4 ? 12 : 9, tiles.length);
            assertEquals(difficulty == 4 ? 9 : 7, tiles[0].length);
            // Paints once onto a 360 x 280 image, so the drawing code runs for each board size.
            play.board().update(new BufferedImage(360, 280, BufferedImage.TYPE_INT_RGB).getGraphics());
            int start = Play.field(play.board(), "pipeStart");
            int end = Play.field(play.board(), "pipeEnd");
            // OPENINGS index 2 is left and index 3 is right. The locked source in column 0 must
            // open left, and the locked target in the last column must open right.
            assertTrue(play.locked()[0][start] && PipeTables.OPENINGS[tiles[0][start]][2]);
            assertTrue(play.locked()[tiles.length - 1][end] && PipeTables.OPENINGS[tiles[tiles.length - 1][end]][3]);
            play.board().stopGame();
            // The overlay's one button is clicked so that the next pass finds the difficulty
            // choice again.
            Play.click(Play.find(play.result(), java.awt.Button.class));
        }
    }

    @Test
    public void generatedBoardsHoldOnlyWholePieces() {
        for (int difficulty = 1; difficulty <= 4; difficulty++) {
            for (int size = 1; size <= 25; size++) {
                BoardGenerator generator = new BoardGenerator(difficulty, size);
                int[][] tiles = generator.getTileTypes();
                int openings = 0;
                for (int[] row : tiles) {
                    for (int type : row) {
                        // Types run from -1 to 19, and 11 never appears.
                        assertTrue(type >= -1 && type <= 19 && type != 11);
                        for (int side = 0; type >= 0 && type <= 10 && side < 4; side++) {
                            openings += PipeTables.OPENINGS[type][side] ? 1 : 0;
                        }
                    }
                }
                // every step opens two sides, and source and target one each: a carved cell
                // left out as -1 would have one opening and make the count odd
                assertEquals(0, openings % 2);
                assertTrue(generator.getLocked()[0][generator.getStartColumn()]);
                assertTrue(generator.getLocked()[tiles.length - 1][generator.getEndColumn()]);
            }
        }
        boolean[] seen = new boolean[11];
        // All 16 subsets of the four sides are tried, and those with fewer than two openings must
        // give a negative type. There are 6 + 4 + 1 = 11 subsets with two or more openings, so
        // each type 0–10 must be reached exactly once.
        for (int sides = 0; sides < 16; sides++) {
            Cell cell = new Cell(null);
            for (int side = 0; side < 4; side++) {
                if ((sides >> side & 1) != 0) {
                    cell.setOpening(side);
                }
            }
            int type = cell.findTileType();
            assertEquals(Integer.bitCount(sides) >= 2, type >= 0);
            if (type >= 0) {
                assertFalse(seen[type]);
                seen[type] = true;
            }
        }
    }
}
