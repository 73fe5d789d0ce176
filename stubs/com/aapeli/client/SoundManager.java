// Stand-in for the maker's sound manager, which cannot be had: audio clips by name from the
// folder sound/ of the code base.
package com.aapeli.client;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SoundManager {
    private final URL codeBase;
    private final Map<String, AudioClip> clips = new HashMap<>();

    public SoundManager(URL codeBase) {
        this.codeBase = codeBase;
    }

    public void defineSound(String name) {
        try {
            clips.put(name, Applet.newAudioClip(new URL(codeBase, "sound/" + name + ".au")));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void play(String name) {
        AudioClip clip = clips.get(name);
        if (clip != null) {
            clip.play();
        }
    }
}
