/*
 * Puts one centred guest button on a panel with no layout manager. Pressing it tries a guest
 * auto-login through the single client, and only when that call returns 1 does it ask the applet
 * to show the game.
 */
package app.puzzle;

import com.aapeli.client.TextManager;
import com.aapeli.colorgui.ColorButton;
import com.aapeli.singleclient.SingleClient;

import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The login menu, shown when there is no session and no guest auto-login.
 */
class MenuPanel extends Panel implements ActionListener {

    private final GameApplet applet;
    private final SingleClient client;

    protected MenuPanel(GameApplet applet, TextManager texts, ImageSet images, SingleClient client, int width, int height) {
        this.applet = applet;
        this.client = client;
        setSize(width, height);
        setLayout(null);
        ColorButton guestButton = new ColorButton(texts.get("menu.guest"));
        // Centres the 150 x 20 button: on a 600 x 350 panel its left edge is at 225 and its top at
        // 165.
        guestButton.setBounds(width / 2 - 75, height / 2 - 10, 150, 20);
        guestButton.addActionListener(this);
        add(guestButton);
    }

    public void actionPerformed(ActionEvent e) {
        // Any other return value leaves the menu in place and shows no message.
        if (client.autoLoginAsGuest() == 1) {
            applet.showGame();
        }
    }
}
