/*
 * Lays out and runs the in-game screen. A HUD bar runs across the top, a score column sits on the
 * right and the board sits in the middle. A sound checkbox, a give-up button and a quit button run
 * along the bottom. The board is given the applet, the client, the HUD and the score panel so it
 * can report into them, and the HUD is then pointed back at the board. Repaints draw the
 * background and then push updates straight into each child panel.
 */
package app.puzzle;

import com.aapeli.client.IPanel;
import com.aapeli.client.Parameters;
import com.aapeli.client.SoundManager;
import com.aapeli.client.TextManager;
import com.aapeli.colorgui.ColorButton;
import com.aapeli.colorgui.ColorCheckbox;
import com.aapeli.singleclient.SingleClient;
import com.aapeli.tools.Tools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GamePanel extends IPanel implements ActionListener {
    private GameApplet applet;
    private SingleClient client;
    private TextManager texts;
    private ImageSet images;
    private int width;
    private int height;
    
    private HudPanel hud;
    private BoardPanel track;
    private ScoreListener status;
    private ColorCheckbox soundBox;
    private ColorButton giveUpButton;
    private ColorButton quitButton;
    
//init strings
    private static final String[] strings;
    static {
    // Four constants, each decoded once at class load. Index 0 names the background image, and 1
    // to 3 are text keys for the quit button, the checkbox and the give-up button.
    String[] ss=new String[4];
    ss[0] = decodeChars("".toCharArray());
    ss[1] = decodeChars("".toCharArray());
    ss[2] = decodeChars("".toCharArray());
    ss[3] = decodeChars("".toCharArray());
    strings = ss;
    }
//end init strings

    protected GamePanel(GameApplet applet, Parameters parameters, SingleClient client, TextManager texts, ImageSet images, SoundManager sm, int width, int height) {
        this.applet = applet;
        this.client = client;
        this.texts = texts;
        this.images = images;
        this.width = width;
        this.height = height;
        setSize(width, height);
        buildLayout(parameters, sm);
        setBackground(images.getImage(strings[0]));
        // Play starts only after the layout and the background are in place.
        track.startLevel();
    }
    
    /**
     * Overrides update so the panel is not cleared first. After the background, each child is
     * updated through its own Graphics, which is disposed afterwards. The null checks cover
     * children that were never created because buildLayout returned early.
     */
    public void update(Graphics g) {
        drawBackground(g);
        
        if (status != null) {
            Graphics sg = status.getGraphics();
            if (sg != null) {
                status.update(sg);
                sg.dispose();
            }
        }
        if (hud != null) {
            Graphics hg = hud.getGraphics();
            if (hg != null) {
                hud.update(hg);
                hg.dispose();
            }
        }
        if (track != null) {
            Graphics tg = track.getGraphics();
            if (tg != null) {
                track.update(tg);
                tg.dispose();
            }
        }
    }
    
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Give up stops the game on the board. Quit leaves through GameApplet.exitGame, which
        // closes the connection and shows the quit page.
        if (source == giveUpButton) {
            track.stopGame();
        }
        
        if (source == quitButton) {
            applet.exitGame();
        }
    }
    
    protected void drawNumber(Graphics g, int value, int x, int y, int index) {
        // Zero needs its own branch because the loop below draws nothing when every quotient is 0.
        if (value == 0) {
            Image zero = images.getDigit(index, 0);
            g.drawImage(zero, x, y, this);
            return;
        }
        
        // Leading zeros are skipped; each drawn digit is DIGIT_WIDTH pixels wide
        for (int divisor = 10000000; divisor > 0; ) {
            // Digits are drawn left to right, starting at x. For 305, divisors down to 1000 give 0
            // and are skipped; then 3 is drawn at 100, 0 at 10 (30 % 10) and 5 at 1. Values from
            // 100000000 up lose their leading digits, and negative values draw nothing.
            if (value / divisor > 0) {
                int digit = (value / divisor) % 10;
                g.drawImage(images.getDigit(index, digit), x, y, this);
                x += ImageSet.DIGIT_WIDTH;
            }
            divisor /= 10;
        }
    }
    
    protected void showGiveUpButton() {
        giveUpButton.setVisible(true);
    }
    protected void hideGiveUpButton() {
        giveUpButton.setVisible(false);
        // Forces a repaint so the area under the hidden button is redrawn at once.
        Tools.forcedRepaint(this);
    }
    
    protected boolean isSoundOn() {
        return soundBox.getState();
    }
    
    private void buildLayout(Parameters parameters, SoundManager sm) {
        // When the host check failed, no children are created and they stay null.
        if (!applet.hostAllowed) {
            return;
        }
        setLayout(null);
        
        hud = new HudPanel(texts, sm, this, width, 35);
        hud.setLocation(0, 0);
        add(hud);
        
        // The 106 by 280 score column sits just under the HUD, with its left edge at width - 113.
        status = new ScoreListener(client, texts, 106, 280);
        status.setLocation(width - 120 + 7, 35);
        add(status);
        
        // The board is built after the HUD and the score panel because its constructor takes both.
        // The HUD gets the board only afterwards.
        track = new BoardPanel(applet, client, texts, images, sm, this, hud, status);
        track.setLocation(120, 35);
        add(track);
        hud.setBoard(track);
        
        soundBox = new ColorCheckbox(texts.get(strings[2]), true);
        soundBox.setBounds(125, height - 25, 120, 20);
        soundBox.setForeground(GameApplet.foregroundColor);
        add(soundBox);
        
        giveUpButton = new ColorButton(texts.get(strings[3]));
        // The left edge is at width/2 + 10. The button stays hidden until showGiveUpButton runs.
        giveUpButton.setBounds(width / 2 - 50 + 60, height - 25, 100, 20);
        giveUpButton.setBackground(new Color(0, 192, 208));
        giveUpButton.addActionListener(this);
        giveUpButton.setVisible(false);
        add(giveUpButton);
        
        quitButton = new ColorButton(texts.get(strings[1]));
        quitButton.setBounds(width - 105, height - 25, 100, 20);
        quitButton.setBackground(new Color(64, 192, 144));
        quitButton.addActionListener(this);
        add(quitButton);
    }
    
//decodes an obfuscated string constant
    private static String decodeChars(char[] ac) {
        int j = ac.length;
        int i = 0;
        int i1 = -1;
        if(j == 1) { i1 = 0; }
        do {
            if(i1 != 0) {
                if(j <= i) { return new String(ac).intern(); }
                i1 = 0; continue;
            }
            int l = ac[i];
            int k;
            switch(i % 5) {
            case 0:
                k = 75;
                break;
            case 1:
                k = 21;
                break;
            case 2:
                k = 17;
                break;
            case 3:
                k = 89;
                break;
            default:
                k = 112;
                break;
            }
            ac[i] = (char) (l ^ k);
            i++;
            i1 = 1;
        } while(true);
    }

}
