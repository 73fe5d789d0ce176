package app.puzzle;

import com.aapeli.client.SoundManager;
import com.aapeli.client.TextManager;

import java.awt.Graphics;
import java.awt.Panel;

/**
 * The bar above the board: the board count and the game clock, which gives each board its time.
 */
class HudPanel extends Panel implements GameView {

    /** Each board's seconds, by difficulty 1–4. */
    private static final int[] BOARD_SECONDS = { 0, 180, 150, 120, 150 };

    private final TextManager texts;
    private final GamePanel gamePanel;
    private BoardPanel board;
    private PeriodicRefresher refresher;
    private int boardCount;
    private int secondsUsed;
    private int secondsLeft;
    private boolean boardShown;

    protected HudPanel(TextManager texts, SoundManager soundManager, GamePanel gamePanel, int width, int height) {
        this.texts = texts;
        this.gamePanel = gamePanel;
        setSize(width, height);
    }

    protected void setBoard(BoardPanel board) {
        this.board = board;
    }

    protected void reset() {
        stop();
        boardCount = 0;
        secondsUsed = 0;
        secondsLeft = 0;
        boardShown = false;
        repaint();
    }

    /** Counts the new board and gives it its time; returns its number. */
    protected int nextLevel(int difficulty) {
        boardCount++;
        secondsLeft = BOARD_SECONDS[difficulty];
        repaint();
        return boardCount;
    }

    /** Shows the board and starts the clock. */
    protected void start() {
        boardShown = true;
        refresher = new PeriodicRefresher(this);
        refresher.setDaemon(true);
        refresher.start();
        board.repaint();
    }

    protected void stop() {
        if (refresher != null) {
            refresher.requestStop();
            refresher = null;
        }
    }

    /** Stops the clock and hides the board until the next start. */
    protected void levelCleared() {
        stop();
        boardShown = false;
    }

    protected boolean isBoardShown() {
        return boardShown;
    }

    protected int getSecondsUsed() {
        return secondsUsed;
    }

    /** The boards reached. */
    protected int getBoardCount() {
        return boardCount;
    }

    public boolean periodicUpdate() {
        secondsUsed++;
        secondsLeft--;
        repaint();
        if (secondsLeft > 0) {
            return true;
        }
        stop();
        board.endGame(false, true);
        return false;
    }

    public void paint(Graphics g) {
        g.setColor(GameApplet.foregroundColor);
        g.setFont(GameApplet.normalFont);
        g.drawString(texts.get("hud.board"), 130, 22);
        gamePanel.drawNumber(g, boardCount, 190, 8, 0);
        g.drawString(texts.get("hud.time"), 300, 22);
        gamePanel.drawNumber(g, secondsLeft, 360, 8, 0);
    }
}
