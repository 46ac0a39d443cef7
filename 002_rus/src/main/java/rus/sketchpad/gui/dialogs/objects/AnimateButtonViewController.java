/*
 * Extends the button dialog controller for an animate button. It limits the target chooser with
 * PointWithGlueFilter, attaches JavaScript syntax highlighting to the script editor, and shows the
 * button's script source converted to JavaScript. Changes to the target, lower bound, upper bound
 * or speed all call stateChanged, which rebuilds that preview from the canvas object;
 * repeating-type changes go to RepeatingTypeListener.
 */
package rus.sketchpad.gui.dialogs.objects;

import highlight.JSScanner;
import highlight.SymbolResolver;
import highlight.SyntaxHighlighter;
import highlight.TokenListener;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.control.impl.objcontrollers.PointWithGlueFilter;
import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.model.impl.decorative.components.AnimateButton;

public class AnimateButtonViewController extends ButtonViewController implements ActionListener, ChangeListener {
    private RichTextPane scriptEditor;

    public AnimateButtonViewController(JComponent view) {
        super(view);

        ObjectChooserField target = (ObjectChooserField) engine.find("target");
        target.setObjectFilter(new PointWithGlueFilter());

        // The scripting context may be null; it is captured as final so the anonymous resolver can
        // read it.
        final ScriptingContext sc = getDialog().getSheet().getScriptingContext();
        scriptEditor = (RichTextPane) engine.find("$script");
        JSScanner scanner = new JSScanner(new SymbolResolver() {
            // 11 marks a name known to the scripting context, -1 any other word
            public int resolve(String word) {
                // Without a context every word resolves to -1; otherwise variables are checked
                // before names in the name context.
                if (sc != null) {
                    if (sc.getVariables().containsKey(word)) {
                        return TokenListener.KNOWN_NAME;
                    }
                    if (sc.getNameContext().hasName(word)) {
                        return TokenListener.KNOWN_NAME;
                    }
                }
                return -1;
            }
        });
        SyntaxHighlighter sh = new SyntaxHighlighter(scanner, scriptEditor);

        JComboBox typeCombo = (JComboBox) engine.find("repeatingType");
        typeCombo.addActionListener(new RepeatingTypeListener(this));

        target.addChangeListener(this);
        ((JSpinner) engine.find("lowerBound")).addChangeListener(this);
        ((JSpinner) engine.find("upperBound")).addChangeListener(this);
        ((JSpinner) engine.find("speed")).addChangeListener(this);

        // Fills the preview once so the editor is not empty before the first change.
        updateScriptPreview();
    }

    final void updateScriptPreview() {
        final AnimateButton ab = (AnimateButton) getCanvasObject();
        try {
            // If transformTo throws CantTransformSource, the editor keeps its previous text and
            // the document property is not set.
            scriptEditor.setText(ab.getScriptSource().transformTo(SourceType.JS));
            scriptEditor.getDocument().putProperty(RichTextPane.ONLY_SAFE_UPDATES, Boolean.TRUE);
        } catch (CantTransformSource cantTransformSource) {
        }
    }

    public void stateChanged(ChangeEvent e) {
        updateScriptPreview();
    }
}
