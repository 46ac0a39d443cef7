/*
 * Sets up the animate button dialog on top of the plain button controller. The target chooser
 * offers only animatable objects, and the script pane is bound to a source model whose name
 * resolver recognises the sheet's scripting variables and names. Any change to target, repeating
 * type, bounds or speed regenerates a JavaScript preview of the button's script through
 * updateScriptPreview, which also runs once at the end of the constructor.
 */
package rus.sketchpad.gui.dialogs.objects;

import as.NameResolver;
import as.ScriptEditorBinding;
import as.ScriptSourceModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.control.impl.objcontrollers.AnimatableObjectFilter;
import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.impl.decorative.components.AnimateButtonObject;

public class AnimateButtonViewController extends ButtonViewController implements ActionListener, ChangeListener {

    private RichTextPane scriptEditor;

    public AnimateButtonViewController(JComponent dialogComponent) {
        super(dialogComponent);

        ObjectChooserField targetField = (ObjectChooserField) engine.findComponent("target");
        targetField.setObjectFilter(new AnimatableObjectFilter());

        final ScriptingContext ctx = getDialog().getSheet().getScriptingContext();
        scriptEditor = (RichTextPane) engine.findComponent("$script");

        final ScriptSourceModel scriptSourceModel = new ScriptSourceModel(
                new NameResolver() {
                    // Returns 11 for a name found among the context's variables or in its name
                    // context, and -1 otherwise, including when the sheet has no scripting
                    // context.
                    public int resolve(String idName) {
                        if (ctx != null) {
                            if (ctx.getVariables().containsKey(idName)) return 11;
                            if (ctx.getNameContext().hasName(idName)) return 11;
                        }
                        return -1;
                    }
                }
        );

        new ScriptEditorBinding(scriptSourceModel, scriptEditor);

        ((JComboBox) engine.findComponent("repeatingType")).addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        updateScriptPreview();
                    }
                }
        );

        targetField.addChangeListener(this);

        ((JSpinner) engine.findComponent("lowerBound")).addChangeListener(this);
        ((JSpinner) engine.findComponent("upperBound")).addChangeListener(this);
        ((JSpinner) engine.findComponent("speed")).addChangeListener(this);

        updateScriptPreview();
    }

    /**
     * Declared final, so no subclass can override it while the constructor calls it. Assumes the
     * edited object is an AnimateButtonObject; its script source is converted to JS text and the
     * document is flagged with ONLY_SAFE_UPDATES after each new text.
     */
    final void updateScriptPreview() {
        AnimateButtonObject btn = (AnimateButtonObject) getCanvasObject();
        try {
            scriptEditor.setText(btn.getScriptSource().transform(SourceType.JS));
            scriptEditor.getDocument().putProperty(RichTextPane.ONLY_SAFE_UPDATES, Boolean.TRUE);
        } catch (CantTransformSource cantTransformSource) {
            // the preview stays unchanged when the source can't be transformed
        }

    }

    /**
     * Shared by the target field and the three spinners.
     */
    public void stateChanged(ChangeEvent e) {
        updateScriptPreview();
    }
}
