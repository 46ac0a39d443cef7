package rus.sketchpad.gui.dialogs.objects;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import com.jgoodies.binding.value.ValueModel;

/**
 * The font of one part of a measurement: the family named in the first combo box and the size of
 * the second, plain (bold and italic are separate flags).
 */
final class FontStyleListener implements ActionListener {
    final ExpressionTemplateViewController controller;
    final ValueModel fontModel;
    final JComboBox fontFamily;
    final JComboBox fontSize;

    FontStyleListener(ExpressionTemplateViewController controller, ValueModel fontModel, JComboBox fontFamily, JComboBox fontSize) {
        this.controller = controller;
        this.fontModel = fontModel;
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
    }

    public void actionPerformed(ActionEvent e) {
        fontModel.setValue(new Font((String) fontFamily.getSelectedItem(), Font.PLAIN, ((Number) fontSize.getSelectedItem()).intValue()));
    }
}
