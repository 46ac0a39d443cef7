/*
 * Binds a label template's style font to three controls, family, size and bold, and rebuilds the
 * whole font whenever any of them fires.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.AbstractPropertiesPanel;

public class LabelTemplateViewController extends AbstractPropertiesPanel implements ActionListener {
    /**
     * Field initialisers run after the superclass constructor returns and before the constructor
     * body below.
     */
    private final FontsListBox cmbFont = (FontsListBox) engine.find("$style.font");
    private final JComboBox cmbFontSize = (JComboBox) engine.find("$style.font-size");
    private final JCheckBox chkFontBold;

    private final ValueModel fontModel;

    public LabelTemplateViewController(JComponent rootPanel) {
        super(rootPanel);
        // Sizes are filled in before the current size is selected, so setSelectedItem finds a
        // matching item.
        for (int fontSize : FontsUtils.FONT_SIZES) {
            cmbFontSize.addItem(fontSize);
        }
        chkFontBold = (JCheckBox) engine.find("$style.font-bold");

        fontModel = model.getValueModel("style.font");
        final Font font = (Font) fontModel.getValue();
        chkFontBold.setSelected(font.isBold());
        cmbFont.setSelectedFamily(font.getName());
        cmbFontSize.setSelectedItem(font.getSize());

        // Listeners are added only after the controls show the current font, because
        // JComboBox.setSelectedItem fires action events that would otherwise write the font back
        // during loading.
        cmbFont.addActionListener(this);
        cmbFontSize.addActionListener(this);
        chkFontBold.addActionListener(this);
    }

    /**
     * Italic is not kept. For example, a 12-point "Serif" family with bold checked becomes new
     * Font("Serif", Font.BOLD, 12), and any other style bits are dropped.
     */
    public void actionPerformed(ActionEvent e) {
        final String fontFamily = cmbFont.getSelectedFamily();
        final int fontSize = ((Number) cmbFontSize.getSelectedItem()).intValue();
        final boolean isBold = chkFontBold.isSelected();
        fontModel.setValue(new Font(fontFamily, isBold ? Font.BOLD : Font.PLAIN, fontSize));
    }
}
