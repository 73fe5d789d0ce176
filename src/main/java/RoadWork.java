/*
 * Gives the game's title and credit text as the applet info string; everything else comes from the
 * base applet.
 */
import app.puzzle.GameApplet;

public class RoadWork extends GameApplet {
    public String getAppletInfo() {
        return "-= RoadWork =-\n" +
                "Copyright (c) 2002-2014 Example Studio (www.studio.example)\n" +
                "Programming: Alex Sample\n" +
                "Graphics: Chris Sample";
    }
}
