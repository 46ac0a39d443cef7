/*
 * Edits the shared style of a component by mirroring checkbox-titled panels, a border combo,
 * alignment radio buttons and font combos into the bean model, plus a button opening a size and
 * margins dialog. The constructor loads each control from the model before attaching listeners,
 * then one actionPerformed(null) writes every control back. That single actionPerformed serves all
 * controls, so any change recomputes background, border, alignment and font together.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import rus.sketchpad.gui.components.CheckboxTitledPanel;
import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.AbstractPropertiesPanel;
import rus.sketchpad.view.styles.EnumBorder;

public class ComponentTemplateViewController extends AbstractPropertiesPanel implements ActionListener {

    protected final CheckboxTitledPanel panelBackground;
    protected final CheckboxTitledPanel panelBorder;
    protected final ValueModel enumBorderModel;
    protected final JComboBox cmbBorder;
    protected final JRadioButton chkAlignLeft, chkAlignRight, chkAlignCenter, chkAlignJustify;
    protected final ValueModel alignModel;
    private FontsListBox cmbFontFamily;
    private JComboBox cmbFontSize;
    private ValueModel fontModel;
    /**
     * Initialized right after super(root) returns, so getDialog() and model are read after the
     * superclass constructor has run; the insets button only shows it.
     */
    protected final SizeMarginsDialog dialog = new SizeMarginsDialog(getDialog(), model);

    public ComponentTemplateViewController(JComponent root) {
        super(root);
        JButton btnInsets = (JButton) engine.find("$btnInsets");
        btnInsets.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(true);
            }
        });

        panelBackground = (CheckboxTitledPanel) engine.find("style.opaqueBackground");
        panelBorder = (CheckboxTitledPanel) engine.find("$border");
        panelBackground.getCheckbox().addActionListener(this);
        panelBorder.getCheckbox().addActionListener(this);

        enumBorderModel = model.getValueModel("style.enumBorder");
        cmbBorder = (JComboBox) engine.find("$style.enumBorder");
        // Only real border kinds are listed; EnumBorder.EMPTY is expressed by the unchecked border
        // panel. Adding the first item to an empty combo selects it, so with an EMPTY border
        // BUTTON is preselected for when the box gets checked.
        cmbBorder.addItem(EnumBorder.BUTTON);
        cmbBorder.addItem(EnumBorder.ETCHED);
        cmbBorder.addItem(EnumBorder.LOWERED_BEVEL);
        cmbBorder.addItem(EnumBorder.RAISED_BEVEL);
        Object oldBorder = enumBorderModel.getValue();
        boolean disabledBorder = oldBorder == EnumBorder.EMPTY;
        panelBorder.getCheckbox().setSelected(!disabledBorder);
        if (!disabledBorder) {
            cmbBorder.setSelectedItem(oldBorder);
        }
        // Attached after the items and the initial selection so filling the combo does not call
        // actionPerformed while the alignment and font fields are still unset.
        cmbBorder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ComponentTemplateViewController.this.actionPerformed(e);
            }
        });

        bindTextStyle();

        chkAlignLeft = (JRadioButton) engine.find("$align.left");
        chkAlignRight = (JRadioButton) engine.find("$align.right");
        chkAlignCenter = (JRadioButton) engine.find("$align.center");
        chkAlignJustify = (JRadioButton) engine.find("$align.justify");
        alignModel = model.getValueModel("alignment");
        // The other three radio buttons are assumed present whenever the left one is; stored
        // values map 0 left, 1 right, 2 center, 3 justify, and any other value shows as left.
        if (chkAlignLeft != null) {
            switch ((Integer) alignModel.getValue()) {
                case 0:
                    chkAlignLeft.setSelected(true);
                    break;
                case 1:
                    chkAlignRight.setSelected(true);
                    break;
                case 2:
                    chkAlignCenter.setSelected(true);
                    break;
                case 3:
                    chkAlignJustify.setSelected(true);
                    break;
                default:
                    chkAlignLeft.setSelected(true);
                    break;
            }
            chkAlignLeft.addActionListener(this);
            chkAlignRight.addActionListener(this);
            chkAlignCenter.addActionListener(this);
            chkAlignJustify.addActionListener(this);
        }
        // Writes the initial state of every control into the model; for example a stored alignment
        // of 7 shows as left and is saved here as 0.
        actionPerformed(null);
    }

    public void actionPerformed(ActionEvent e) {
        setContainerEnabled("style.opaqueBackground", panelBackground.getCheckbox().isSelected());
        boolean disabledBorder = !panelBorder.getCheckbox().isSelected();
        setContainerEnabled("$border", !disabledBorder);
        // An unchecked border panel stores EMPTY; a checked one stores the kind chosen in the
        // combo.
        if (disabledBorder) {
            enumBorderModel.setValue(EnumBorder.EMPTY);
        } else {
            enumBorderModel.setValue(cmbBorder.getSelectedItem());
        }
        if (chkAlignLeft != null) {
            if (chkAlignLeft.isSelected()) {
                alignModel.setValue(0);
            } else if (chkAlignRight.isSelected()) {
                alignModel.setValue(1);
            } else if (chkAlignCenter.isSelected()) {
                alignModel.setValue(2);
            } else if (chkAlignJustify.isSelected()) {
                alignModel.setValue(3);
            } else {
                alignModel.setValue(0);
            }
        }
        updateTextStyle();
    }

    /**
     * Runs only when both font combos exist; otherwise fontModel stays null and updateTextStyle
     * does nothing.
     */
    protected void bindTextStyle() {
        cmbFontFamily = (FontsListBox) engine.find("$style.font-family");
        cmbFontSize = (JComboBox) engine.find("$style.font-size");
        if (cmbFontFamily != null && cmbFontSize != null) {
            fontModel = model.getValueModel("style.font");
            Font font = (Font) fontModel.getValue();
            cmbFontFamily.setSelectedFamily(font.getName());
            for (int size : FontsUtils.FONT_SIZES) {
                cmbFontSize.addItem(size);
            }
            cmbFontSize.setSelectedItem(font.getSize());
            // Listeners come after the initial family and size are chosen, so loading does not
            // itself rewrite the font.
            cmbFontFamily.addActionListener(this);
            cmbFontSize.addActionListener(this);
        }
    }

    protected void updateTextStyle() {
        if (cmbFontFamily != null && cmbFontSize != null) {
            String selFamily = cmbFontFamily.getSelectedFamily();
            int selSize = ((Number) cmbFontSize.getSelectedItem()).intValue();
            // The style is always PLAIN, so bold or italic on the stored font is dropped as soon
            // as actionPerformed runs, construction included; family Serif with size 12 becomes
            // new Font("Serif", PLAIN, 12).
            fontModel.setValue(new Font(selFamily, Font.PLAIN, selSize));
        }
    }
}
