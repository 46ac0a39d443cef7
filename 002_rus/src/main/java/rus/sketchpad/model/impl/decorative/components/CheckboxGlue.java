package rus.sketchpad.model.impl.decorative.components;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * A checkbox on the canvas: a script button drawn as a check box. Scripts read it as a boolean
 * (ButtonFactory.castAs); its own script runs when it is clicked.
 */
public class CheckboxGlue extends SimpleButtonObject {
    private final JCheckBox checkBox = new JCheckBox();

    public CheckboxGlue(ButtonFactory factory, ScriptingContext context, String uid, Vector2D position, ComponentStyle style, ViewItem view) {
        super(factory, ButtonFactory.CHECKBOX_TYPE_ID, ButtonFactory.CHECKBOX_NAME, context, uid, position, style, view);
        shareModel();
    }

    public CheckboxGlue(ButtonFactory factory, StorageReader reader) throws StorageException {
        super(factory, ButtonFactory.CHECKBOX_TYPE_ID, ButtonFactory.CHECKBOX_NAME, reader);
        shareModel();
    }

    /**
     * The check box shows the toggle button's model, so selection is kept and saved by the base.
     * A click checks or unchecks the box before its script runs.
     */
    private void shareModel() {
        checkBox.setOpaque(false);
        AbstractButton button = (AbstractButton) super.createComponent();
        ButtonModel model = new JToggleButton.ToggleButtonModel();
        model.setSelected(button.isSelected());
        button.setModel(model);
        checkBox.setModel(model);
    }

    protected JComponent createComponent() {
        return checkBox;
    }
}
