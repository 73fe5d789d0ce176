// Stand-in for a browser's applet host, which is not part of this program. It creates the applet
// named first on the command line, gives it the name=value parameters that follow, the way an
// applet tag does, sizes it 600 x 350 and shows it in a window, then calls init() and start().
// Code base: where the applet's classes and resources are; document base: the working folder.
// Showing a document (the quit page) prints its address and, like closing the window, stops and
// destroys the applet and closes the window.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletHost extends Frame implements AppletStub, AppletContext {
    private final Applet applet;
    private final Map<String, String> parameters = new HashMap<>();
    private boolean active;

    public AppletHost(String[] args) throws ReflectiveOperationException {
        applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        for (int i = 1; i < args.length; i++) {
            int split = args[i].indexOf('=');
            parameters.put(args[i].substring(0, split).toLowerCase(), args[i].substring(split + 1));
        }
        applet.setPreferredSize(new Dimension(600, 350));
        applet.setSize(600, 350);
        applet.setStub(this);
        add(applet);
        setResizable(false);
        pack();
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        setVisible(true);
        System.out.println(applet.getAppletInfo());
        applet.init();
        applet.start();
        active = true;
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        new AppletHost(args);
    }

    private void close() {
        if (active) {
            active = false;
            applet.stop();
            applet.destroy();
            dispose();
        }
    }

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        try {
            return Paths.get("").toAbsolutePath().toUri().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    public URL getCodeBase() {
        return applet.getClass().getProtectionDomain().getCodeSource().getLocation();
    }

    public String getParameter(String name) {
        return parameters.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singleton(applet));
    }

    public void showDocument(URL url) {
        System.out.println(url);
        close();
    }

    public void showDocument(URL url, String target) {
        showDocument(url);
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
