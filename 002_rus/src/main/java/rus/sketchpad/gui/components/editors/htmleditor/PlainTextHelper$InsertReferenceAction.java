package rus.sketchpad.gui.components.editors.htmleditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Types a reference to the object whose uid is the action command, in place of the selection.
 */
public class PlainTextHelper$InsertReferenceAction extends TextAction {

    private final String format = "<object-ref ref-id=\"%1$s\"></object-ref>";

    public PlainTextHelper$InsertReferenceAction(String name) {
        super(name);
    }

    public void actionPerformed(ActionEvent e) {
        JTextComponent source = getTextComponent(e);
        source.replaceSelection(String.format(format, e.getActionCommand()));
    }
}
