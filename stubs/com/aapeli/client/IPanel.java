// Stand-in for the maker's panel with a background image, which cannot be had.
package com.aapeli.client;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class IPanel extends Panel {
    private Image background;

    public void setBackground(Image image) {
        background = image;
        repaint();
    }

    public void drawBackground(Graphics g) {
        if (background != null) {
            g.drawImage(background, 0, 0, this);
        }
    }

    public void paint(Graphics g) {
        update(g);
    }

    public void update(Graphics g) {
        drawBackground(g);
    }
}
