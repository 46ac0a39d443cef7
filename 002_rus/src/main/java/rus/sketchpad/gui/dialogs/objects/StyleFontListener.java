/*
 * Builds a plain font from the family picked in the font list and the size in the size combo box,
 * and stores it in the font model on each action.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.gui.components.FontsListBox;

/**
 * The shared font of a measurement's parts: the chosen family and size, plain.
 */
final class StyleFontListener implements ActionListener {
    final ExpressionTemplateViewController controller;
    final FontsListBox fontFamily;
    final ValueModel fontModel;
    final JComboBox fontSize;

    StyleFontListener(ExpressionTemplateViewController controller, FontsListBox fontFamily, ValueModel fontModel, JComboBox fontSize) {
        this.controller = controller;
        this.fontFamily = fontFamily;
        this.fontModel = fontModel;
        this.fontSize = fontSize;
    }

    public void actionPerformed(ActionEvent e) {
        // The size item is read as a Number and passed as a float, so a fractional size is kept.
        fontModel.setValue(fontFamily.getSelectedFont().deriveFont(Font.PLAIN, ((Number) fontSize.getSelectedItem()).floatValue()));
    }
}
