// Stand-in for the maker's coloured button, which cannot be had: a plain AWT button.
package com.aapeli.colorgui;

import java.awt.Button;

public class ColorButton extends Button {
    public ColorButton(String label) {
        super(label);
    }
}
