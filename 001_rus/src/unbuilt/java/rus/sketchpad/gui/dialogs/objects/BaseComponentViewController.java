/*
 * Shared dialog setup for component objects. The constructor reads the ComponentStyle for the
 * subclass's rich text hook, then wires the insets dialog button, the background and border
 * panels, the border kind combo and the autosize controls, and finally calls configureTabPane. The
 * border checkbox and combo together stand for one style value: unchecked means EMPTY, checked
 * means the combo's choice, and actionPerformed writes that value whenever either panel checkbox
 * changes. Subclasses supply setFontAndColorInRichText, which runs during this constructor before
 * their own fields are initialized.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.components.CheckboxTitledPanel;
import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.view.styles.EnumBorder;
import rus.sketchpad.view.styles.ComponentStyle;

@SuppressWarnings({"AssignmentToStaticFieldFromInstanceMethod"})
public abstract class BaseComponentViewController extends BaseObjectViewController implements ActionListener {
    SizeMarginsDialog dialog;
    private final CheckboxTitledPanel panelBackground;
    private final CheckboxTitledPanel panelBorder;    
    final ValueModel enumBorderModel;
    final JComboBox cmbBorder;

    @SuppressWarnings({"FeatureEnvy"})
    public BaseComponentViewController(JComponent dialogComponent) {
        super(dialogComponent);
        ComponentStyle ccs = ((ComponentStyle) getCanvasObject().getStyle());
        setFontAndColorInRichText(ccs.getFont(), ccs.getColor());

        ((JButton) engine.findComponent("$btnInsets")).addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The insets dialog is built on the first click and reused afterwards, so
                        // later clicks show the same window.
                        if (dialog == null) {
                            dialog = new SizeMarginsDialog(getDialog(), model);
                        }
                        dialog.setVisible(true);                        
                    }
                });

        panelBackground = (CheckboxTitledPanel) engine.findComponent("style.opaqueBackground");
        panelBorder = (CheckboxTitledPanel) engine.findComponent("$border");
        panelBackground.getCheckbox().addActionListener(this);
        panelBorder.getCheckbox().addActionListener(this);

        enumBorderModel = model.getValueModel("style.enumBorder");
        cmbBorder = (JComboBox) engine.findComponent("$style.enumBorder");
        cmbBorder.addItem(EnumBorder.BUTTON);
        cmbBorder.addItem(EnumBorder.ETCHED);
        cmbBorder.addItem(EnumBorder.LOWERED_BEVEL);
        cmbBorder.addItem(EnumBorder.RAISED_BEVEL);
        Object enumBorder = enumBorderModel.getValue();
        // EMPTY is not among the combo's items, so it maps to an unchecked border box; any other
        // stored kind checks the box and is selected in the combo.
        boolean rb = enumBorder == EnumBorder.EMPTY;
        panelBorder.getCheckbox().setSelected(!rb);
        if (!rb) cmbBorder.setSelectedItem(enumBorder);
        cmbBorder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enumBorderModel.setValue(cmbBorder.getSelectedItem());
            }
        });
        // Runs once so the enabled state matches the loaded style; with the border checked it
        // writes back the same kind that was just selected.
        actionPerformed(null);        

        final ValueModel autosizeModel = model.getValueModel("style.resizeByContent");
        final IntegerSpinner txtWidth = (IntegerSpinner) engine.findComponent("style.width");
        final IntegerSpinner txtHeight = (IntegerSpinner) engine.findComponent("style.height");
        final JCheckBox chkAutosize = (JCheckBox) engine.findComponent("style.resizeByContent");
        // With an autosize checkbox, width and height are editable only while it is clear. Without
        // one, and only if resizing by content is on at construction, any width or height edit
        // switches it off; if it starts off, no listener is added.
        if (chkAutosize != null) {
            ActionListener al2 = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    boolean enabled = !chkAutosize.isSelected();
                    txtWidth.setEnabled(enabled);
                    txtHeight.setEnabled(enabled);
                }
            };
            chkAutosize.addActionListener(al2);
            al2.actionPerformed(null);
        } else if (Boolean.TRUE.equals(autosizeModel.getValue())) {
            // editing the size by hand turns off resizing by content
            ChangeListener cl2 = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (Boolean.TRUE.equals(autosizeModel.getValue())) {
                        autosizeModel.setValue(false);
                    }
                }
            };
            txtWidth.addChangeListener(cl2);
            txtHeight.addChangeListener(cl2);
        }

        configureTabPane(dialogComponent);
    }

    @Override
    protected int getDefaultTabIndex() {
        return 0;
    }

    protected abstract void setFontAndColorInRichText(Font font, Color color);

    public void actionPerformed(ActionEvent e) {
        setContainerEnabled("style.opaqueBackground", panelBackground.getCheckbox().isSelected());

        // rb3 is true when the border box is unchecked; the group is then disabled and the value
        // forced to EMPTY, otherwise the current combo choice is stored, so rechecking restores
        // the kind still selected in the combo.
        boolean rb3 = !panelBorder.getCheckbox().isSelected();
        setContainerEnabled("$border", !rb3);
        if (rb3) enumBorderModel.setValue(EnumBorder.EMPTY);
        else enumBorderModel.setValue(cmbBorder.getSelectedItem());
    }    
}
