package app.puzzle;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;

/**
 * Starts the game through the applet host, as the start command does, and plays it as a person
 * would: through its buttons and mouse events.
 */
class Play {

    final Frame host;
    final GameApplet applet;

    Play(String... parameters) throws Exception {
        String[] args = new String[parameters.length + 1];
        args[0] = "RoadWork";
        System.arraycopy(parameters, 0, args, 1, parameters.length);
        host = (Frame) Class.forName("AppletHost").getConstructor(String[].class).newInstance((Object) args);
        applet = (GameApplet) host.getComponent(0);
    }

    void close() {
        host.dispatchEvent(new WindowEvent(host, WindowEvent.WINDOW_CLOSING));
    }

    /** A guest's game, at the difficulty choice. */
    static Play game() throws Exception {
        return new Play("guestautologin=true", "quitpage=quit.html");
    }

    static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    <T> T find(Class<T> type) {
        return find(applet, type);
    }

    static void click(Button button) {
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    BoardPanel board() {
        return find(BoardPanel.class);
    }

    HudPanel hud() {
        return find(HudPanel.class);
    }

    ResultPanel result() {
        return find(board(), ResultPanel.class);
    }

    /** Chooses the difficulty and starts the first board. */
    void begin(int difficulty) {
        for (Component c : result().getComponents()) {
            if (((Button) c).getActionCommand().equals(String.valueOf(difficulty))) {
                click((Button) c);
            }
        }
        click(find(result(), Button.class));
    }

    int[][] tiles() throws Exception {
        return field(board(), "tiles");
    }

    boolean[][] locked() throws Exception {
        return field(board(), "locked");
    }

    /** A mouse event at the centre of cell (x, y); the right button where right is set. */
    void mouse(int id, int x, int y, boolean right) throws Exception {
        int size = (Integer) field(board(), "sizeIndex") == 0 ? 40 : 30;
        int top = size == 40 ? 0 : 5;
        int modifiers = right ? InputEvent.META_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        board().dispatchEvent(new MouseEvent(board(), id, System.currentTimeMillis(), modifiers, x * size + size / 2,
                top + y * size + size / 2, 1, false, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    }

    /**
     * Lays a path from the source down column 0 and along the target's row, with no tile locked
     * but source and target, and every other cell empty. Returns the tiles.
     */
    int[][] layPath() throws Exception {
        int[][] tiles = tiles();
        boolean[][] locked = locked();
        int start = field(board(), "pipeStart");
        int end = field(board(), "pipeEnd");
        for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles[x].length; y++) {
                tiles[x][y] = -1;
                locked[x][y] = false;
            }
        }
        int step = end > start ? 1 : -1;
        for (int y = start; y != end; y += step) {
            tiles[0][y] = 1;
        }
        tiles[0][start] = end > start ? 5 : 6;
        tiles[0][end] = end > start ? 3 : 4;
        for (int x = 1; x < tiles.length; x++) {
            tiles[x][end] = 2;
        }
        locked[0][start] = true;
        locked[tiles.length - 1][end] = true;
        return tiles;
    }

    /** Ends a move, which checks the solution. */
    void release() throws Exception {
        mouse(MouseEvent.MOUSE_RELEASED, 0, 0, false);
    }
}
