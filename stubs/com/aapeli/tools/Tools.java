// Stand-in for the maker's tools, which cannot be had.
package com.aapeli.tools;

import java.awt.Component;
import java.awt.Graphics;

public class Tools {
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Repaints the component at once, not later on the event thread. */
    public static void forcedRepaint(Component component) {
        Graphics g = component.getGraphics();
        if (g != null) {
            component.update(g);
            g.dispose();
        }
    }
}
