package rus.sketchpad.gui.mathml.editorkit;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import rus.sketchpad.gui.SwingFormUtils;

public class MathMLEditorKit$PasteAction extends TextAction {
    public MathMLEditorKit$PasteAction() {
        super("paste-from-clipboard"); // NoI18N
    }

    public void actionPerformed(ActionEvent evt) {
        Clipboard clipboard = SwingFormUtils.getClipboard();
        JTextComponent comp = getTextComponent(evt);
        // Only string content is pasted. A missing, null or non-text clipboard ends up in the
        // catch block, which beeps, logs and leaves the document unchanged.
        Transferable content = clipboard.getContents(this);
        try {
            String text = (String) content.getTransferData(DataFlavor.stringFlavor);
            comp.replaceSelection(text);
        }
        catch (Exception ignore) {
            Toolkit.getDefaultToolkit().beep();
            MathMLEditorKit.log.error(ignore);
        }
    }

    /**
     * Unlike cut and copy, no selection is required, so pasting at the caret is allowed.
     */
    public boolean isEnabled() {
        JTextComponent comp = getFocusedComponent();
        // only allow this to be enabled, if the component is editable
        return ((comp != null)
                && (comp.isEnabled())
                && (comp.isEditable()));
    }
}
