package rus.sketchpad.gui.mathml.editorkit;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import rus.sketchpad.gui.SwingFormUtils;

public class MathMLEditorKit$CutAction extends TextAction {
    public MathMLEditorKit$CutAction() {
        super("cut-to-clipboard"); // NoI18N
    }

    public void actionPerformed(ActionEvent evt) {
        Clipboard clipboard = SwingFormUtils.getClipboard();
        JTextComponent comp = getTextComponent(evt);
        // The text reaches the clipboard before the selection is removed, so a cut never loses it.
        String copyText = comp.getSelectedText();
        clipboard.setContents(new StringSelection(copyText), null);
        // Remove the selection
        comp.replaceSelection(""); // NoI18N
    }

    /**
     * Same enabling rule as copy: enabled, editable and with a non-empty selection.
     */
    public boolean isEnabled() {
        JTextComponent comp = getFocusedComponent();
        // only allow this to be enabled, if the component is editable
        return ((comp != null)
                && (comp.isEnabled())
                && (comp.isEditable())
                && (comp.getSelectionEnd() != comp.getSelectionStart()));
    }
}
