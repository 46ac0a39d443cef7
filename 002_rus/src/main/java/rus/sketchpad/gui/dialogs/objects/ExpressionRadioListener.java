package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.gui.components.expression.JSEditorPanel;

/**
 * The radio pair of a field that holds a constant or a script. With the constant chosen, only the
 * spinner is editable and the script is removed (and kept here, to come back when the script is
 * chosen again); with the script chosen, only the script editor is editable.
 */
final class ExpressionRadioListener implements ChangeListener {
    final BaseExpressionViewController controller;
    final JRadioButton valueRadio;
    final JSEditorPanel scriptEditor;
    final JSpinner valueSpinner;
    final ValueModel scriptModel;
    private Object lastScript;

    ExpressionRadioListener(BaseExpressionViewController controller, JRadioButton valueRadio, JSEditorPanel scriptEditor,
                            JSpinner valueSpinner, ValueModel scriptModel) {
        this.controller = controller;
        this.valueRadio = valueRadio;
        this.scriptEditor = scriptEditor;
        this.valueSpinner = valueSpinner;
        this.scriptModel = scriptModel;
    }

    public void stateChanged(ChangeEvent e) {
        boolean constant = valueRadio.isSelected();
        scriptEditor.setEnabled(!constant);
        valueSpinner.setEnabled(constant);
        Object script = scriptModel.getValue();
        if (constant) {
            if (script != null) {
                lastScript = script;
                scriptModel.setValue(null);
            }
        } else if (script == null && lastScript != null) {
            scriptModel.setValue(lastScript);
        }
    }
}
