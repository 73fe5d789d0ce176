/*
 * Tests the overlay modes, the clock, score sending and the sound switch on a live guest game. It
 * reads private fields by reflection to follow the mode, the board number and the seconds left.
 * The clock is advanced by calling periodicUpdate directly, not by the refresher thread.
 */
package app.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aapeli.client.SoundManager;
import com.aapeli.colorgui.ColorButton;
import com.aapeli.colorgui.ColorCheckbox;

import java.awt.Button;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Test;

public class PanelsTest {

    private Play play;

    @After
    public void close() {
        play.close();
    }

    private int mode() throws Exception {
        return Play.field(play.result(), "mode");
    }

    private void giveUp() throws Exception {
        Play.click(Play.<ColorButton>field(play.find(GamePanel.class), "giveUpButton"));
    }

    @Test
    public void eachBoardHasAnIntroAndAClock() throws Exception {
        play = Play.game();
        // The four children are the difficulty buttons in order 1–4, so index 1 chooses difficulty
        // 2.
        assertEquals(4, play.result().getComponentCount());
        Play.click((Button) play.result().getComponent(1));
        assertEquals(2, mode());
        assertEquals(1, (int) Play.field(play.result(), "level"));
        assertFalse(play.hud().isBoardShown());
        // The intro's only button shows the board and starts the clock.
        Play.click(Play.find(play.result(), Button.class));
        assertTrue(play.hud().isBoardShown());
        int left = Play.field(play.hud(), "secondsLeft");
        // One direct tick takes a second off the board's time and keeps the clock running.
        assertTrue(play.hud().periodicUpdate());
        assertTrue((int) Play.field(play.hud(), "secondsLeft") < left);
        assertEquals(1, play.hud().getBoardCount());
    }

    @Test
    public void timeOutEndsTheGameAndRestartLeadsToTheChoice() throws Exception {
        play = Play.game();
        play.begin(1);
        int seconds = 0;
        // At difficulty 1 the board has 180 seconds, so 179 ticks return true and the 180th
        // returns false. The game ends then, with mode 3 and no mouse listeners on the board.
        while (play.hud().periodicUpdate()) {
            seconds++;
        }
        assertTrue(seconds > 0);
        assertEquals(3, mode());
        assertEquals(0, play.board().getMouseListeners().length);
        Play.click(Play.find(play.result(), Button.class));
        assertEquals(1, mode());
        assertEquals(4, play.result().getComponentCount());
    }

    @Test
    public void onlyGamesOfTwoBoardsSendTheirScore() throws Exception {
        play = Play.game();
        ScoreListener scores = play.find(ScoreListener.class);
        play.begin(3);
        // Giving up on the first board sends no score, so recordDifficulty stays 0.
        giveUp();
        assertEquals(3, mode());
        assertEquals(0, (int) Play.field(scores, "recordDifficulty"));
        Play.click(Play.find(play.result(), Button.class));
        play.begin(3);
        // Solving board 1 and starting board 2 makes a two-board game, and giving up then marks
        // difficulty 3 as a record.
        play.layPath();
        play.release();
        Play.click(Play.find(play.result(), Button.class));
        giveUp();
        assertEquals(3, (int) Play.field(scores, "recordDifficulty"));
    }

    @Test
    public void soundsPlayOnlyWhileTheBoxIsOn() throws Exception {
        play = Play.game();
        play.begin(2);
        int[] plays = new int[1];
        // Swaps in a sound manager that counts play calls. A click on the unlocked bend plays
        // once, and the same click with the sound box off plays nothing.
        Play.setField(play.board(), "soundManager", new SoundManager(null) {
            public void play(String name) {
                plays[0]++;
            }
        });
        play.tiles()[1][1] = 3;
        play.locked()[1][1] = false;
        play.mouse(MouseEvent.MOUSE_PRESSED, 1, 1, false);
        play.mouse(MouseEvent.MOUSE_RELEASED, 1, 1, false);
        assertEquals(1, plays[0]);
        Play.<ColorCheckbox>field(play.find(GamePanel.class), "soundBox").setState(false);
        play.mouse(MouseEvent.MOUSE_PRESSED, 1, 1, false);
        play.mouse(MouseEvent.MOUSE_RELEASED, 1, 1, false);
        assertEquals(1, plays[0]);
    }
}
