package app.puzzle;

import com.aapeli.client.TextManager;
import com.aapeli.singleclient.SingleClient;

import java.awt.Graphics;
import java.awt.Panel;

/**
 * The panel right of the board: the difficulty in play, and whether the score just sent is among
 * the top five of its difficulty.
 */
class ScoreListener extends Panel {

    /** By difficulty 1–4; lower-cased, a name is the score list on the server. */
    protected static final String[] difficultyNames = { "", "Easy", "Normal", "Hard", "Expert" };

    private final TextManager texts;
    private int difficulty;
    private int recordDifficulty;

    protected ScoreListener(SingleClient client, TextManager texts, int width, int height) {
        this.texts = texts;
        setSize(width, height);
    }

    protected void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
        recordDifficulty = 0;
        repaint();
    }

    protected void showRecord(int difficulty) {
        recordDifficulty = difficulty;
        repaint();
    }

    public void paint(Graphics g) {
        g.setColor(GameApplet.foregroundColor);
        g.setFont(GameApplet.smallFont);
        g.drawString(texts.get("score.difficulty"), 5, 20);
        g.setFont(GameApplet.normalFont);
        g.drawString(difficultyNames[difficulty], 5, 38);
        if (recordDifficulty > 0) {
            g.setColor(GameApplet.errorColor);
            g.drawString(texts.get("score.record"), 5, 80);
            g.drawString(difficultyNames[recordDifficulty], 5, 98);
        }
    }
}
