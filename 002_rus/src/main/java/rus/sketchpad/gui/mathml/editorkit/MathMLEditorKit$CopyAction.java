package rus.sketchpad.gui.mathml.editorkit;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import rus.sketchpad.gui.SwingFormUtils;

public class MathMLEditorKit$CopyAction extends TextAction {
    public MathMLEditorKit$CopyAction() {
        super("copy-to-clipboard"); // NoI18N
    }

    /**
     * Puts the selected text on the clipboard as a plain string.
     */
    public void actionPerformed(ActionEvent evt) {
        Clipboard clipboard = SwingFormUtils.getClipboard();
        JTextComponent comp = getTextComponent(evt);
        String copyText = comp.getSelectedText();
        clipboard.setContents(new StringSelection(copyText), null);
    }

    /**
     * Enabled only for an enabled, editable component with a non-empty selection.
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
