package rus.sketchpad.gui.components.editors.htmleditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Types the action command, a special symbol, in place of the selection.
 */
public class PlainTextHelper$InsertSymbolAction extends TextAction {

    public PlainTextHelper$InsertSymbolAction() {
        super("insert-symbol");
    }

    public void actionPerformed(ActionEvent e) {
        JTextComponent source = getTextComponent(e);
        if (source != null && source.isEditable()) {
            source.replaceSelection(e.getActionCommand());
        }
    }
}
