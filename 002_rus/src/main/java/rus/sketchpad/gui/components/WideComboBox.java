package rus.sketchpad.gui.components;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * The forms' combo box ("combobox"): its drop-down list is at least as wide as its widest item,
 * however narrow the box is laid out.
 */
public class WideComboBox extends JComboBox {
    private boolean layingOut;

    public void doLayout() {
        layingOut = true;
        try {
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    /** The popup takes its width from here. */
    public Dimension getSize() {
        Dimension size = super.getSize();
        if (!layingOut) {
            size.width = Math.max(size.width, getPreferredSize().width);
        }
        return size;
    }
}
