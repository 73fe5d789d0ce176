/*
 * Tests the ways into the game: the menu's guest button, the guest auto-login parameter and a
 * session parameter. It also tests that the quit button closes the host window.
 */
package app.puzzle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Button;

import org.junit.After;
import org.junit.Test;

public class StartTest {

    private Play play;

    @After
    public void close() {
        play.close();
    }

    @Test
    public void menuLogsInAsGuest() throws Exception {
        play = new Play();
        MenuPanel menu = play.find(MenuPanel.class);
        assertNull(play.find(GamePanel.class));
        Play.click(Play.find(menu, Button.class));
        assertNotNull(play.find(GamePanel.class));
    }

    @Test
    public void guestAutoLoginAndSessionShowTheGame() throws Exception {
        play = new Play("guestautologin=true");
        assertNotNull(play.find(GamePanel.class));
        // Closes the first host here, because the @After method closes only the last one.
        play.close();
        play = new Play("session=4711");
        assertNotNull(play.find(GamePanel.class));
        assertNull(play.find(MenuPanel.class));
    }

    @Test
    public void quitEndsAtTheQuitPage() throws Exception {
        play = Play.game();
        Play.click(Play.field(play.find(GamePanel.class), "quitButton"));
        // Showing the quit page disposes the host's window, so it is no longer displayable.
        assertFalse(play.host.isDisplayable());
    }
}
