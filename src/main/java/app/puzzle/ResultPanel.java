/*
 * Draws and handles the overlay on the board in one of three modes, fixed when the panel is built.
 * Mode 1 draws a title, and once open() runs it gets four difficulty buttons that begin a game.
 * Modes 2 and 3 get one centred button: it resumes the board from its intro, or it restarts after
 * game over. Every action goes back to the board panel.
 */
package app.puzzle;

import com.aapeli.client.SoundManager;
import com.aapeli.client.TextManager;
import com.aapeli.colorgui.ColorButton;
import com.aapeli.singleclient.SingleClient;

import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The overlay on the board between boards: mode 1 the choice of difficulty, mode 2 a board's
 * intro, mode 3 game over.
 */
class ResultPanel extends Panel implements ActionListener {

    private final TextManager texts;
    private final GamePanel gamePanel;
    private final BoardPanel board;
    private final int mode;
    private final int level;
    private ColorButton button;

    protected ResultPanel(SingleClient client, TextManager texts, ImageSet images, SoundManager soundManager, GamePanel gamePanel, BoardPanel board, int width, int height, int mode, int level) {
        this.texts = texts;
        this.gamePanel = gamePanel;
        this.board = board;
        this.mode = mode;
        this.level = level;
        setBounds(0, 0, width, height);
        setLayout(null);
        // Mode 1 gets no button here, so button stays null in that mode; its choices come from
        // open().
        if (mode != 1) {
            button = new ColorButton(texts.get(mode == 2 ? "result.start" : "result.newgame"));
            button.setBounds(width / 2 - 50, height / 2 + 20, 100, 20);
            button.addActionListener(this);
            add(button);
        }
    }

    /** Puts up the choice of difficulty. */
    protected void open() {
        // Each choice carries its difficulty as the action command, which actionPerformed parses
        // back. The buttons sit 35 px apart, the first at y 95.
        for (int difficulty = 1; difficulty <= 4; difficulty++) {
            ColorButton choice = new ColorButton(ScoreListener.difficultyNames[difficulty]);
            choice.setActionCommand(String.valueOf(difficulty));
            choice.setBounds(getWidth() / 2 - 60, 60 + difficulty * 35, 120, 25);
            choice.addActionListener(this);
            add(choice);
        }
    }

    /**
     * Removes every child, the single mode 2 or mode 3 button included.
     */
    protected void close() {
        removeAll();
    }

    public void actionPerformed(ActionEvent e) {
        // Any source other than the single button is a difficulty choice. In mode 1 button is
        // null, so every event takes this branch.
        if (e.getSource() != button) {
            board.beginGame(Integer.parseInt(e.getActionCommand()));
        } else if (mode == 2) {
            board.resume();
        } else {
            board.restart();
        }
    }

    public void paint(Graphics g) {
        g.setColor(GameApplet.foregroundColor);
        g.setFont(GameApplet.titleFont);
        int y = getHeight() / 2 - 20;
        if (mode == 1) {
            g.drawString(texts.get("result.choose"), 40, 60);
        } else if (mode == 2) {
            g.drawString(texts.get("result.board"), getWidth() / 2 - 80, y);
            // Draws the board number in digit set 1, just right of the centre.
            gamePanel.drawNumber(g, level, getWidth() / 2 + 30, y - 20, 1);
        } else {
            g.drawString(texts.get("result.gameover"), getWidth() / 2 - 80, y);
        }
    }
}
