/*
 * Lays out a label and a separator in one GridBag row; only the label's text can be read or set.
 */
package rus.sketchpad.gui.components;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A title followed by a horizontal line ("titled-separator"), heading a group of form fields.
 */
public class TitledSeparator extends JPanel {
    private final JLabel label = new JLabel();

    public TitledSeparator() {
        super(new GridBagLayout());
        // The label keeps its preferred width, aligned west, with a 4-pixel gap before the line.
        add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        // Weight x of 1 and horizontal fill give the separator all the width left after the label.
        add(new JSeparator(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    public String getText() {
        return label.getText();
    }

    public void setText(String text) {
        label.setText(text);
    }
}
