/*
 * Runs the puzzle game inside the shared applet framework: it checks that both the page and the
 * code come from permitted hosts, registers sounds and images, connects a single-player client,
 * and then moves between a login menu, the game panel and a quit page. Those three screens are all
 * entered through setScreen, which does nothing unless the host check made in initApplet passed.
 * Server and login failures become end states through setEndState. Sound names, font names, the
 * background key and the host parts are read by index from a strings table that is built when the
 * class loads.
 */
package app.puzzle;

import com.aapeli.applet.AApplet;
import com.aapeli.client.ImageManager;
import com.aapeli.client.Parameters;
import com.aapeli.client.SoundManager;
import com.aapeli.singleclient.SingleClient;
import com.aapeli.singleclient.SingleGame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

/**
 * Base applet class for RoadWork.
 */
public class GameApplet extends AApplet implements SingleGame {
    /**
     * Holds the result of the host check. It is false until initApplet runs, and while it is false
     * setScreen and GamePanel.buildLayout do nothing.
     */
    protected boolean hostAllowed = false;
    
    /**
     * Game identifier passed to the client in connectToServer.
     */
    private static final String gameName = decodeChars(xorChars(""));
    
//init strings
    private static final String[] strings;
    static {
    // Sixty text constants, each passed through xorChars and then decodeChars. They are read by
    // index elsewhere in this class: 0 for the background, 1 to 5 for sounds, 58 and 59 as font
    // families, and most of the rest as host parts in checkHost.
    String[] ss=new String[60];
    ss[0] = decodeChars(xorChars(""));
    ss[1] = decodeChars(xorChars(""));
    ss[2] = decodeChars(xorChars(""));
    ss[3] = decodeChars(xorChars(""));
    ss[4] = decodeChars(xorChars(""));
    ss[5] = decodeChars(xorChars(""));
    ss[6] = decodeChars(xorChars(""));
    ss[7] = decodeChars(xorChars(""));
    ss[8] = decodeChars(xorChars(""));
    ss[9] = decodeChars(xorChars(""));
    ss[10] = decodeChars(xorChars(""));
    ss[11] = decodeChars(xorChars(""));
    ss[12] = decodeChars(xorChars(""));
    ss[13] = decodeChars(xorChars(""));
    ss[14] = decodeChars(xorChars(""));
    ss[15] = decodeChars(xorChars(""));
    ss[16] = decodeChars(xorChars(""));
    ss[17] = decodeChars(xorChars(""));
    ss[18] = decodeChars(xorChars(""));
    ss[19] = decodeChars(xorChars(""));
    ss[20] = decodeChars(xorChars(""));
    ss[21] = decodeChars(xorChars(""));
    ss[22] = decodeChars(xorChars(""));
    ss[23] = decodeChars(xorChars(""));
    ss[24] = decodeChars(xorChars(""));
    ss[25] = decodeChars(xorChars(""));
    ss[26] = decodeChars(xorChars(""));
    ss[27] = decodeChars(xorChars(""));
    ss[28] = decodeChars(xorChars(""));
    ss[29] = decodeChars(xorChars(""));
    ss[30] = decodeChars(xorChars(""));
    ss[31] = decodeChars(xorChars(""));
    ss[32] = decodeChars(xorChars(""));
    ss[33] = decodeChars(xorChars(""));
    ss[34] = decodeChars(xorChars(""));
    ss[35] = decodeChars(xorChars(""));
    ss[36] = decodeChars(xorChars(""));
    ss[37] = decodeChars(xorChars(""));
    ss[38] = decodeChars(xorChars(""));
    ss[39] = decodeChars(xorChars(""));
    ss[40] = decodeChars(xorChars(""));
    ss[41] = decodeChars(xorChars(""));
    ss[42] = decodeChars(xorChars(""));
    ss[43] = decodeChars(xorChars(""));
    ss[44] = decodeChars(xorChars(""));
    ss[45] = decodeChars(xorChars(""));
    ss[46] = decodeChars(xorChars(""));
    ss[47] = decodeChars(xorChars(""));
    ss[48] = decodeChars(xorChars(""));
    ss[49] = decodeChars(xorChars(""));
    ss[50] = decodeChars(xorChars(""));
    ss[51] = decodeChars(xorChars(""));
    ss[52] = decodeChars(xorChars(""));
    ss[53] = decodeChars(xorChars(""));
    ss[54] = decodeChars(xorChars(""));
    ss[55] = decodeChars(xorChars(""));
    ss[56] = decodeChars(xorChars(""));
    ss[57] = decodeChars(xorChars(""));
    ss[58] = decodeChars(xorChars(""));
    ss[59] = decodeChars(xorChars(""));
    strings = ss;
    }
//end init strings
    
    protected static final Color backgroundColor = new Color(0x99cccc);
    protected static final Color foregroundColor = Color.white;
    protected static final Color errorColor = Color.red;
    /**
     * The plain fonts share the family at index 58; only the title font uses index 59.
     */
    protected static final Font normalFont = new Font(strings[58], Font.PLAIN, 12);
    protected static final Font smallFont = new Font(strings[58], Font.PLAIN, 11);
    protected static final Font titleFont = new Font(strings[59], Font.BOLD, 24);
    protected static final Font tinyFont = new Font(strings[58], Font.PLAIN, 9);
    
    /**
     * Five values handed to the client constructor together with the game name.
     */
    private static final String[] gameParams = {
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
    };
    
    /**
     * Current screen: 0 none, 1 login menu, 2 game, 3 quit page. setScreen ignores a request for
     * the screen that is already shown.
     */
    private int screenState;
    private ImageSet images;
    private SingleClient client;
    /**
     * Set on the first entry to screen 1. On each later entry the stored session is removed before
     * login is tried again.
     */
    private boolean loginAttempted;
    private GamePanel contentPanel;
    
    public static int versionFlag;
    /**
     * When it is not zero, hostMatches tries only the first suffix of each list.
     */
    public static int skipFlag;

    public void initApplet(Parameters parameters) {
        // The host check runs once here and its result is kept, because setScreen and GamePanel
        // read the field on every switch.
        hostAllowed = checkHost();
        setBackground(backgroundColor);
        setForeground(foregroundColor);
    }
    
    public void defineSounds(SoundManager manager) {
        manager.defineSound(strings[3]);
        manager.defineSound(strings[5]);
        manager.defineSound(strings[1]);
        manager.defineSound(strings[2]);
        manager.defineSound(strings[4]);
    }
    
    public void defineImages(ImageManager manager, String path) {
        // The image set must exist before createImages runs, since that method uses it without a
        // null check.
        images = new ImageSet(manager);
        images.defineImages();
    }
    
    public void createImages() {
        images.createImages();
    }
    
    public void connectToServer() {
        // The flag tells the client whether a stored session exists. Result 1 means connected; 20
        // maps to end state 3, 21 to end state 4, and any other result to end state 2.
        client = new SingleClient(this, this, gameName, 3, gameParams);
        int result = client.connect(super.param.getSession() != null);
        if (result != 1) {
            if (result == 20) {
                setEndState(3);
            } else if (result == 21) {
                setEndState(4);
            } else {
                setEndState(2);
            }
        }
    }
    
    public void appletReady() {
        // Relies on the client created in connectToServer.
        setBackground(strings[0]);
        client.enableAutoPopups();
        loginAttempted = false;
        // Resetting to 0 makes sure the following setScreen(1) is not skipped as a repeat.
        screenState = 0;
        setScreen(1);
    }
    
    public void destroyApplet() {
        // The client stays null if connectToServer never ran, so quitting is skipped in that case.
        if (client != null) {
            client.quit();
        }
    }
    
    public boolean isDebug() {
        return false;
    }
    public boolean isDebugMode() {
        return false;
    }
    
    public void connectionError() {
        // A lost connection ends with the same state as a failed connect.
        setEndState(2);
    }
    
    protected void showGame() {
        setScreen(2);
    }
    
    protected void exitGame() {
        // Records end state 5 and closes the connection before switching to the quit page.
        setEndState(5);
        client.quit();
        setScreen(3);
    }
    
    // Both the code base and the document base host must match one of the allowed domains
    private boolean checkHost() {
        // Each of the three domains has its own list of allowed suffixes. A host passes if it
        // matches any domain with one of that domain's suffixes.
        final String firstDomain = strings[40];
        final String secondDomain = strings[16];
        final String thirdDomain = strings[33];
        String firstSuffixes[]={strings[34],strings[37],strings[24]};
        String secondSuffixes[]={strings[34],strings[37],strings[25],strings[24],strings[14],strings[29],strings[10],strings[56],strings[28],strings[38],strings[55],strings[48],strings[47],strings[6],strings[15],strings[27],strings[18],strings[23],strings[41],strings[35],strings[28],strings[51],strings[30],strings[12],strings[45],strings[19],strings[49],strings[36],strings[44],strings[50],strings[26],strings[53],strings[39],strings[9],strings[21],strings[11],strings[50],strings[8],strings[54],strings[22],strings[42],strings[32],strings[7],strings[57],strings[20],strings[17],strings[13],strings[31],strings[46],strings[43],strings[52]};
        String thirdSuffixes[]={strings[34],strings[37]};
        
        // Both hosts are lowercased, so the comparison ignores case.
        String codeHost = getCodeBase().getHost().toLowerCase();
        String docHost = getDocumentBase().getHost().toLowerCase();
        
        boolean found1 = hostMatches(codeHost, firstDomain, firstSuffixes) ||
                         hostMatches(codeHost, secondDomain, secondSuffixes) ||
                         hostMatches(codeHost, thirdDomain, thirdSuffixes);
        
        boolean found2 = hostMatches(docHost, firstDomain, firstSuffixes) ||
                         hostMatches(docHost, secondDomain, secondSuffixes) ||
                         hostMatches(docHost, thirdDomain, thirdSuffixes);
        
        return found1 && found2;
    }
    
    /**
     * For each suffix, joins the domain and the suffix and accepts the host if it equals that name
     * or ends with it. A subdomain of the joined name therefore also passes.
     */
    private boolean hostMatches(String host, String expected, String[] suffixes) {
        for (int i = 0; i < suffixes.length; i++) {
            String exact = expected + "" + suffixes[i];
            if (host.equals(exact)) {
                return true;
            }
            String ending = "" + expected + "" + suffixes[i];
            if (host.endsWith(ending)) {
                return true;
            }
            if (skipFlag != 0) {
                break;
            }
        }
        return false;
    }
    
    /**
     * Clears the old content and builds the requested screen. Screens 1 and 2 finish with
     * contentReady, unless a login shortcut inside screen 1 hands off to showGame and returns
     * first.
     */
    private void setScreen(int screen) {
        if (screen == screenState) {
            return;
        }
        if (!hostAllowed) {
            return;
        }
        screenState = screen;
        clearContent();
        
        if (screen == 1) {
            // On the second and later entries the session is dropped, so a retry cannot reuse a
            // session that was refused.
            if (loginAttempted) {
                super.param.removeSession();
                loginAttempted = true;
            } else {
                loginAttempted = true;
            }
            
            // With a stored session, a registered login is tried. Result 1 opens the game, 30
            // retries screen 1 without guest auto-login, 21 ends with state 4, and anything else
            // ends with state 2.
            String gsid = super.param.getSession();
            if (gsid != null) {
                repaint();
                int result = client.loginAsRegistered(gsid);
                if (result == 1) {
                    showGame();
                    return;
                }
                if (result == 30) {
                    // screenState goes back to 0 so the recursive call is not rejected as a repeat
                    // of screen 1. On that call loginAttempted is already true, so the session is
                    // removed before the retry.
                    screenState = 0;
                    super.param.noGuestAutoLogin();
                    setScreen(1);
                    return;
                }
                if (result == 21) {
                    setEndState(4);
                    return;
                }
                setEndState(2);
                return;
            }
            
            // Without a session, guest auto-login is used when the parameters ask for it; a failed
            // guest login ends with state 2. Otherwise the menu panel is shown.
            if (super.param.isGuestAutoLogin()) {
                if (client.autoLoginAsGuest() == 1) {
                    showGame();
                    return;
                }
                setEndState(2);
                return;
            }
            
            Component panel = new MenuPanel(this, super.tm, images, client, super.sx, super.sy);
            panel.setLocation(0, 0);
            addToContent(panel);
        }
        
        if (screen == 2) {
            // The game panel is kept in contentPanel after it is added.
            contentPanel = new GamePanel(this, super.param, client, super.tm, images, super.sm, super.sx, super.sy);
            contentPanel.setLocation(0, 0);
            addToContent(contentPanel);
        }
        
        if (screen == 3) {
            // The quit page returns before contentReady, because there is no new content to show.
            super.param.showQuitPage();
            return;
        }
        
        contentReady();
    }
    
    /**
     * First decoding step for an obfuscated string constant.
     */
    private static char[] xorChars(String s) {
        int i = 15;
        char[] ac = s.toCharArray();
        do {
            // Only one-character input changes: its single character is XORed with 15. Empty and
            // longer arrays come back unchanged, and the loop always returns on its first pass.
            if (ac.length >= 2) {
                return ac;
            }
            if (ac.length == 0) {
                return ac;
            }
            ac[0] = (char) (i ^ ac[0]);
            return ac;
        } while (true);
    }
    
    /**
     * Second decoding step for an obfuscated string constant.
     */
    private static String decodeChars(char[] ac) {
        // XORs each character in place with a key picked by its position modulo 5, so positions 0
        // and 5 share a key, and then returns the interned string.
        int j = ac.length;
        int i = 0;
        int i1 = -1;
        // For length 1 the flag starts at 0, so the first pass decodes at once. For other lengths
        // the first pass only checks the end condition, so an empty array returns right away.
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
                k = 57;
                break;
            case 1:
                k = 78;
                break;
            case 2:
                k = 97;
                break;
            case 3:
                k = 3;
                break;
            default:
                k = 15;
                break;
            }
            ac[i] = (char) (l ^ k);
            i++;
            i1 = 1;
        } while(true);
    }
    
}
