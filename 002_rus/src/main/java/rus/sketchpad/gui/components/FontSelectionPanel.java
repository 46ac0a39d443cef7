/*
 * Edits a font through four controls that share one listener. Every action calls injectIntoModel,
 * which builds a font from the controls and hands it to the model. Model changes come back through
 * updateFromModel. The updating flag keeps those control changes from being read as edits.
 */
package rus.sketchpad.gui.components;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Form widget ("font-panel") for a font property: family, size, bold and italic. Every edit
 * stores a new font into the {@link FontSelectionModel}.
 */
public class FontSelectionPanel extends JPanel {
    private final FontsListBox cmbFamily = new FontsListBox();
    private final JComboBox cmbSize = new JComboBox();
    private final JCheckBox chkBold = new JCheckBox("B");
    private final JCheckBox chkItalic = new JCheckBox("I");
    private FontSelectionModel model;
    private boolean updating;

    private final ChangeListener modelListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            updateFromModel();
        }
    };

    public FontSelectionPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        for (int size : FontsUtils.FONT_SIZES) {
            cmbSize.addItem(size);
        }
        // The combo is editable, so a size missing from the list can be typed.
        cmbSize.setEditable(true);
        chkBold.setFont(chkBold.getFont().deriveFont(Font.BOLD));
        chkItalic.setFont(chkItalic.getFont().deriveFont(Font.ITALIC));
        ActionListener edit = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                injectIntoModel();
            }
        };
        cmbFamily.addActionListener(edit);
        cmbSize.addActionListener(edit);
        chkBold.addActionListener(edit);
        chkItalic.addActionListener(edit);
        add(cmbFamily);
        add(cmbSize);
        add(chkBold);
        add(chkItalic);
    }

    public FontSelectionModel getModel() {
        return model;
    }

    /**
     * The old model is detached so its later changes no longer reach this panel.
     */
    public void setModel(FontSelectionModel model) {
        if (this.model != null) {
            this.model.removeChangeListener(modelListener);
        }
        this.model = model;
        if (model != null) {
            model.addChangeListener(modelListener);
        }
        updateFromModel();
    }

    private void updateFromModel() {
        Font font = model != null ? model.getSelectedFont() : null;
        // No model or no font leaves the controls untouched.
        if (font == null) {
            return;
        }
        // Each setter below fires an action event. Without the flag, the first one would store a
        // font built from partly updated controls.
        updating = true;
        try {
            cmbFamily.setSelectedFont(font);
            cmbSize.setSelectedItem(font.getSize());
            chkBold.setSelected(font.isBold());
            chkItalic.setSelected(font.isItalic());
        } finally {
            updating = false;
        }
    }

    private void injectIntoModel() {
        Object size = cmbSize.getSelectedItem();
        // Nothing is stored during updateFromModel, without a model, or while no family or size is
        // chosen.
        if (updating || model == null || cmbFamily.getSelectedFamily() == null || size == null) {
            return;
        }
        // Bold and italic combine as flags. Both checked gives BOLD | ITALIC, which is 3.
        int style = (chkBold.isSelected() ? Font.BOLD : 0) | (chkItalic.isSelected() ? Font.ITALIC : 0);
        try {
            // Typed text is trimmed, so "12 " gives size 12. The model ignores a font equal to the
            // one it holds, so echoing a font back does not loop.
            model.setSelectedFont(new Font(cmbFamily.getSelectedFamily(), style, Integer.parseInt(size.toString().trim())));
        } catch (NumberFormatException e) {
            // Text that is not a whole number puts the controls back to the model's font.
            updateFromModel();
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        cmbFamily.setEnabled(enabled);
        cmbSize.setEnabled(enabled);
        chkBold.setEnabled(enabled);
        chkItalic.setEnabled(enabled);
    }
}
