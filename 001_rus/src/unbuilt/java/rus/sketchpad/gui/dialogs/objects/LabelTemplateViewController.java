/*
 * Keeps a font-family list, a font-size combo and a bold checkbox in step with the model's
 * "style.font" value. The constructor fills the size list, copies the current font into the three
 * controls, and only then registers itself as their listener. Each later action builds a new Font
 * from all three controls and writes it back.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import rus.sketchpad.gui.components.BaseViewController;
import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;

public class LabelTemplateViewController extends BaseViewController implements ActionListener {

    private final FontsListBox cmbFont;
    private final JComboBox cmbFontSize;
    private final JCheckBox chkFontBold;

    private final ValueModel fontModel;

    public LabelTemplateViewController(JComponent rootComponent) {
        super(rootComponent);

        cmbFont = (FontsListBox) engine.find("$style.font");
        cmbFontSize = (JComboBox) engine.find("$style.font-size");
        // The sizes must be in the combo before setSelectedItem below can match the font's size.
        for(int i : FontsUtils.FONT_SIZES) {
            cmbFontSize.addItem(i);
        }
        chkFontBold = (JCheckBox) engine.find("$style.font-bold");

        fontModel = model.getValueModel("style.font");
        Font value = (Font) fontModel.getValue();
        chkFontBold.setSelected(value.isBold());
        cmbFont.setSelectedFamily(value.getName());
        cmbFontSize.setSelectedItem(value.getSize());

        cmbFont.addActionListener(this);
        cmbFontSize.addActionListener(this);
        chkFontBold.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {

        String fontFamily = cmbFont.getSelectedFamily();
        int size = (int)((Number) cmbFontSize.getSelectedItem()).intValue();
        boolean bold = chkFontBold.isSelected();

        // The style is either BOLD or PLAIN, so italic from the loaded font is not carried into
        // the written font.
        fontModel.setValue(new Font(fontFamily, bold ? Font.BOLD : Font.PLAIN, size));
    }
}
