// Stand-in for the maker's coloured check box, which cannot be had: a plain AWT check box.
package com.aapeli.colorgui;

import java.awt.Checkbox;

public class ColorCheckbox extends Checkbox {
    public ColorCheckbox(String label, boolean state) {
        super(label, state);
    }
}
