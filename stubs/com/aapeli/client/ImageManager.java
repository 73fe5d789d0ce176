// Stand-in for the maker's image manager, which cannot be had: images by file name from the
// folder picture/ of the code base, loaded once all are defined.
package com.aapeli.client;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class ImageManager {
    public static final String PATH = "picture/";

    private final URL folder;
    private final Map<String, Image> images = new LinkedHashMap<>();

    public ImageManager(URL codeBase, String path) {
        try {
            folder = new URL(codeBase, path);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void defineImage(String name) {
        images.put(name, null);
    }

    public void loadImages() {
        for (String name : images.keySet()) {
            try {
                images.put(name, ImageIO.read(new URL(folder, name)));
            } catch (IOException e) {
                System.err.println("No image " + name + ": " + e);
            }
        }
    }

    /** The loaded image of that name, or null. */
    public Image getImage(String name) {
        return images.get(name);
    }
}
