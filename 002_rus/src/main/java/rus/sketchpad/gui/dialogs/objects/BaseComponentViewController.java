/*
 * Shared constructor logic for component property dialogs. It hands the style's font and colour to
 * a subclass hook, wires the insets button, the background and border sections, the border combo
 * backed by style.enumBorder, and the size fields' resize-by-content handling, then configures the
 * tab pane. The border checkbox and combo together encode one value: unticked means EMPTY, ticked
 * means the combo's item, and actionPerformed writes that into enumBorderModel.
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
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.components.CheckboxTitledPanel;
import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.EnumBorder;

public abstract class BaseComponentViewController extends BaseObjectViewController implements ActionListener {
    SizeMarginsDialog dialog;
    private final CheckboxTitledPanel panelBackground;
    private final CheckboxTitledPanel panelBorder;
    final ValueModel enumBorderModel;
    final JComboBox cmbBorder;

    public BaseComponentViewController(JComponent view) {
        super(view);

        ComponentStyle style = (ComponentStyle) getCanvasObject().getStyle();

        // Called from the base constructor, so a subclass implementation runs before that
        // subclass's own field initialisers and constructor body.
        setFontAndColorInRichText(style.getFont(), style.getColor());

        JButton btnInsets = (JButton) engine.find("$btnInsets");
        btnInsets.addActionListener(new InsetsButtonListener(this));

        panelBackground = (CheckboxTitledPanel) engine.find("style.opaqueBackground");
        panelBorder = (CheckboxTitledPanel) engine.find("$border");

        panelBackground.getCheckbox().addActionListener(this);
        panelBorder.getCheckbox().addActionListener(this);

        enumBorderModel = model.getValueModel("style.enumBorder");
        cmbBorder = (JComboBox) engine.find("$style.enumBorder");
        // EMPTY is not offered as an item; it is expressed by unticking the border panel.
        cmbBorder.addItem(EnumBorder.BUTTON);
        cmbBorder.addItem(EnumBorder.ETCHED);
        cmbBorder.addItem(EnumBorder.LOWERED_BEVEL);
        cmbBorder.addItem(EnumBorder.RAISED_BEVEL);

        Object border = enumBorderModel.getValue();
        boolean selected;

        // A stored EMPTY clears the checkbox and leaves the combo's current selection untouched;
        // any other value ticks it and is selected in the combo.
        if (border == EnumBorder.EMPTY) {
            selected = false;
        } else {
            selected = true;
        }

        panelBorder.getCheckbox().setSelected(selected);

        if (selected) {
            cmbBorder.setSelectedItem(border);
        }

        // Attached after the initial selection so restoring it does not fire the listener.
        cmbBorder.addActionListener(new BorderComboListener(this));

        // Syncs enablement and writes the border value once: ticked writes the combo's selection
        // back, unticked writes EMPTY.
        actionPerformed(null);

        ValueModel resizeByContentModel = model.getValueModel("style.resizeByContent");
        final IntegerSpinner txtWidth = (IntegerSpinner) engine.find("style.width");
        final IntegerSpinner txtHeight = (IntegerSpinner) engine.find("style.height");
        final JCheckBox chkResize = (JCheckBox) engine.find("style.resizeByContent");
        // Some views lack the resize checkbox; then size spinners get a ContentSizeListener only
        // when the model already says resize-by-content is true, and nothing is attached when it
        // is false or null.
        if (chkResize != null) {
            ActionListener sizeListener = new ResizeByContentListener(this,
                    chkResize, txtWidth, txtHeight);
            chkResize.addActionListener(sizeListener);
            // Applies the checkbox's current state to the size fields immediately, passing null as
            // the event.
            sizeListener.actionPerformed(null);
        } else {
            if (Boolean.TRUE.equals(resizeByContentModel.getValue())) {
                ChangeListener changeListener = new ContentSizeListener(this, resizeByContentModel);
                txtWidth.addChangeListener(changeListener);
                txtHeight.addChangeListener(changeListener);
            }
        }

        configureTabPane(view);
    }

    public void actionPerformed(ActionEvent e) {
        setContainerEnabled("style.opaqueBackground", panelBackground.getCheckbox().isSelected());

        // E.g. unticking the border panel disables its section and stores EMPTY, and ticking it
        // again stores whatever the combo shows.
        boolean empty = !panelBorder.getCheckbox().isSelected();
        setContainerEnabled("$border", !empty);
        if (empty) {
            enumBorderModel.setValue(EnumBorder.EMPTY);
        } else {
            enumBorderModel.setValue(cmbBorder.getSelectedItem());
        }
    }

    @Override
    protected int getDefaultTabIndex() {
        // Component dialogs open on their first tab.
        return 0;
    }

    protected abstract void setFontAndColorInRichText(Font font, Color color);
}
