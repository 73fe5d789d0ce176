// Stand-in for the maker's text manager, which cannot be had: texts by key from the file
// texts.properties in the code base.
package com.aapeli.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class TextManager {
    private final Properties texts = new Properties();

    public TextManager(URL codeBase) {
        try (InputStream in = new URL(codeBase, "texts.properties").openStream()) {
            texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("No texts: " + e);
        }
    }

    /** The text for the key, or the key itself where the file has none. */
    public String get(String key) {
        return texts.getProperty(key, key);
    }
}
