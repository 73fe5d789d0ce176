package app.puzzle;

import com.aapeli.client.ImageManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The game's images. The sheets are cut into their images once loaded: the digits, one row a
 * set, and for each board size a tile sheet, one row a theme.
 */
class ImageSet {

    private static final String BACKGROUND = "background.png";
    private static final String DIGITS = "digits.png";
    private static final String[] TILE_SHEETS = { "tiles-40.png", "tiles-30.png" };
    private static final int DIGIT_SETS = 2;
    protected static final int DIGIT_WIDTH = 16;
    private static final int THEMES = 4;
    /** A tile sheet's columns are the types 0–19, then the locked tile and the pipe end. */
    private static final int LOCKED = 20;
    private static final int PIPE_END = 21;

    private final ImageManager manager;
    private Image background;
    private Image[][] digits;
    private Image[][][] tiles;
    private Image[] theme;

    protected ImageSet(ImageManager manager) {
        this.manager = manager;
    }

    protected void defineImages() {
        manager.defineImage(BACKGROUND);
        manager.defineImage(DIGITS);
        for (String sheet : TILE_SHEETS) {
            manager.defineImage(sheet);
        }
    }

    protected void createImages() {
        background = manager.getImage(BACKGROUND);
        Image sheet = manager.getImage(DIGITS);
        int digitHeight = sheet.getHeight(null) / DIGIT_SETS;
        digits = new Image[DIGIT_SETS][10];
        for (int set = 0; set < DIGIT_SETS; set++) {
            for (int digit = 0; digit < 10; digit++) {
                digits[set][digit] = cut(sheet, digit * DIGIT_WIDTH, set * digitHeight, DIGIT_WIDTH, digitHeight);
            }
        }
        tiles = new Image[TILE_SHEETS.length][THEMES][PIPE_END + 1];
        for (int size = 0; size < TILE_SHEETS.length; size++) {
            sheet = manager.getImage(TILE_SHEETS[size]);
            int w = PipeTables.TILE_WIDTHS[size];
            int h = PipeTables.TILE_HEIGHTS[size];
            for (int t = 0; t < THEMES; t++) {
                for (int column = 0; column <= PIPE_END; column++) {
                    tiles[size][t][column] = cut(sheet, column * w, t * h, w, h);
                }
            }
        }
        theme = tiles[0][0];
    }

    /**
     * The code asks for its backgrounds under names it hides, and their art is missing: the blank
     * background stands in for any name that is not defined here.
     */
    protected Image getImage(String name) {
        Image image = manager.getImage(name);
        return image != null ? image : background;
    }

    protected Image getDigit(int set, int digit) {
        return digits[set][digit];
    }

    /** Board size 0 is the standard board and 1 the larger one; themes are 0–3. */
    protected void loadTheme(int boardSize, int themeIndex) {
        theme = tiles[boardSize][themeIndex];
    }

    protected Image getTileImage(int type) {
        return theme[type];
    }

    protected Image getLockedTileImage() {
        return theme[LOCKED];
    }

    protected Image getPipeEndImage() {
        return theme[PIPE_END];
    }

    private static Image cut(Image sheet, int x, int y, int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.drawImage(sheet, 0, 0, w, h, x, y, x + w, y + h, null);
        g.dispose();
        return image;
    }
}
