/*
 * On each action, it stores a plain font in the tick-label font model, built from the selected
 * family and the size combo box's item.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.gui.components.FontsListBox;

/**
 * The font of the tick labels: the chosen family and size, plain.
 */
final class TicksFontListener implements ActionListener {
    final FontsListBox fontFamily;
    final ValueModel fontModel;
    final JComboBox fontSize;

    TicksFontListener(FontsListBox fontFamily, ValueModel fontModel, JComboBox fontSize) {
        this.fontFamily = fontFamily;
        this.fontModel = fontModel;
        this.fontSize = fontSize;
    }

    public void actionPerformed(ActionEvent e) {
        // deriveFont starts from the selected font, so its family is kept while the style and size
        // are replaced.
        fontModel.setValue(fontFamily.getSelectedFont().deriveFont(Font.PLAIN, ((Number) fontSize.getSelectedItem()).floatValue()));
    }
}
