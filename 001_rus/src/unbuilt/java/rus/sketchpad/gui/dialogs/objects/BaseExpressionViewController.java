package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.beans.c_2;
import com.jgoodies.binding.value.ValueModel;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.BaseViewController;
import rus.sketchpad.gui.components.expression.JSEditorPanel;
import rus.sketchpad.helpers.binding.BindingModel;

public class BaseExpressionViewController extends BaseViewController {

    @SuppressWarnings({"UnusedDeclaration"})
    private static final Log log = LogFactory.getLog(BaseExpressionViewController.class);

    @SuppressWarnings({"FeatureEnvy"})
    public BaseExpressionViewController(JComponent dialogComponent) {
        super(dialogComponent);
    }

    /**
     * Binds a pair of value and script editors to the expression with the given id
     * <p/>
     *
     * @param model        binding model
     * @param id           id of the expression
     * @param valueField   id of the component for entering a numeric value, a JSpinner
     * @param scriptField  id of the component for entering a script, a JSEditorPanel
     * @param valueButton  id of the button for a numeric value
     * @param scriptButton id of the button for a script
     */
    protected void bindExpressionField(BindingModel model,
                                       String id,
                                       String valueField,
                                       String scriptField,
                                       String valueButton,
                                       String scriptButton) {
        ValueModel scriptValueModel = model.getValueModel("target.expressions.expression(" + id + ")");
        final JSpinner valueComponent = (JSpinner) engine.findComponent(valueField);
        final JSEditorPanel textComponent = (JSEditorPanel) engine.findComponent(scriptField);
        final JRadioButton valueRadio = (JRadioButton) engine.findComponent(valueButton);
        JRadioButton textRadio = (JRadioButton) engine.findComponent(scriptButton);

        // The group makes the value and script radios mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(valueRadio);
        bg.add(textRadio);

        final ValueModel scriptModel = scriptValueModel;
        // Attached to both radios, so it runs on each of their state changes. Selecting the value
        // radio disables the script editor, stashes the current script and clears the model.
        // Selecting the script radio does the reverse and restores the stash.
        ChangeListener cl = new ChangeListener() {
            // Stays null until the value radio has been selected once. Until then, switching to
            // script mode leaves the model untouched.
            private String lastScript = null;

            public void stateChanged(ChangeEvent e) {
                if (valueRadio.isSelected()) {
                    textComponent.setEnabled(false);
                    valueComponent.setEnabled(true);
                    Object current = scriptModel.getValue();
                    if (current != null) {
                        lastScript = (String) current;
                        scriptModel.setValue(null);
                    }
                } else {
                    textComponent.setEnabled(true);
                    valueComponent.setEnabled(false);
                    if (lastScript != null) {
                        scriptModel.setValue(lastScript);
                    }
                }
            }
        };
        // The listeners are attached before the initial selection below, so selecting a radio
        // there already applies the enabling and the model update.
        valueRadio.addChangeListener(cl);
        textRadio.addChangeListener(cl);

        Object script = scriptModel.getValue();

        // A null script starts the dialog in value mode; any non-null script, including an empty
        // one, starts it in script mode.
        if (script != null) {
            textRadio.setSelected(true);
        } else {
            valueRadio.setSelected(true);
        }

        c_2.a(scriptModel, textComponent, "scriptSource");
    }
}
