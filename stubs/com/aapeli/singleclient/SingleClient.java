// Stand-in for the client of the maker's game server, which is not rebuilt: every call is
// answered here, and the score lists are kept in memory for the run.
package com.aapeli.singleclient;

import com.aapeli.applet.AApplet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleClient {
    private final SingleGame game;
    private final Map<String, List<Long>> scoreLists = new HashMap<>();
    private boolean quit;

    public SingleClient(AApplet applet, SingleGame game, String gameName, int version, String[] gameParams) {
        this.game = game;
    }

    /** Answers 1, connected. */
    public int connect(boolean registered) {
        return connected() ? 1 : 0;
    }

    /** Answers 1, logged in. */
    public int loginAsRegistered(String session) {
        return connected() ? 1 : 0;
    }

    /** Answers 1, logged in. */
    public int autoLoginAsGuest() {
        return connected() ? 1 : 0;
    }

    public void enableAutoPopups() {
    }

    public void gameStarted() {
        connected();
    }

    public void gameNormallyFinished() {
        connected();
    }

    /** Keeps the score in its list, highest first; [1] of the answer is its place there, 0 the best. */
    public int[] addScore(String list, long score, String[] notes) {
        if (!connected()) {
            return null;
        }
        List<Long> scores = scoreLists.computeIfAbsent(list, key -> new ArrayList<>());
        int place = 0;
        while (place < scores.size() && scores.get(place) >= score) {
            place++;
        }
        scores.add(place, score);
        return new int[] { scores.size(), place };
    }

    public void quit() {
        quit = true;
    }

    private boolean connected() {
        if (quit) {
            game.connectionError();
        }
        return !quit;
    }
}
