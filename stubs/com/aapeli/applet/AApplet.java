// Stand-in for the maker's applet base class, which cannot be had: runs the applet's lifecycle
// and holds the screen it shows. Only the members that the game calls.
package com.aapeli.applet;

import com.aapeli.client.ImageManager;
import com.aapeli.client.Parameters;
import com.aapeli.client.SoundManager;
import com.aapeli.client.TextManager;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

public abstract class AApplet extends Applet {
    private static final String[] endMessages = {
        null, null, "Connection to the server failed.", "The server refused the connection.",
        "The server refused the connection.", "Thank you for playing."
    };

    protected Parameters param;
    protected TextManager tm;
    protected SoundManager sm;
    protected int sx;
    protected int sy;

    private ImageManager imageManager;
    private Image background;
    private int endState;

    public abstract void initApplet(Parameters parameters);

    public abstract void defineSounds(SoundManager manager);

    public abstract void defineImages(ImageManager manager, String path);

    public abstract void createImages();

    public abstract void connectToServer();

    public abstract void appletReady();

    public abstract void destroyApplet();

    public void init() {
        setLayout(null);
        sx = getSize().width;
        sy = getSize().height;
        param = new Parameters(this);
        tm = new TextManager(getCodeBase());
        sm = new SoundManager(getCodeBase());
        imageManager = new ImageManager(getCodeBase(), ImageManager.PATH);
        initApplet(param);
        defineSounds(sm);
        defineImages(imageManager, ImageManager.PATH);
        imageManager.loadImages();
        createImages();
        connectToServer();
        if (endState == 0) {
            appletReady();
        }
    }

    public void destroy() {
        destroyApplet();
    }

    public void setEndState(int state) {
        endState = state;
        clearContent();
        repaint();
    }

    public void setBackground(String name) {
        background = imageManager.getImage(name);
        repaint();
    }

    public void clearContent() {
        removeAll();
    }

    public void addToContent(Component component) {
        add(component);
    }

    public void contentReady() {
        validate();
        repaint();
    }

    public void paint(Graphics g) {
        if (background != null) {
            g.drawImage(background, 0, 0, this);
        }
        if (endState > 0 && endState < endMessages.length) {
            g.drawString(endMessages[endState], 20, sy / 2);
        }
    }
}
