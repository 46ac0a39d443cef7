package rus.sketchpad.gui.components.editors.htmleditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Types an image tag whose source is the action command, in place of the selection.
 */
public class PlainTextHelper$InsertImageAction extends TextAction {

    private final String format = "<img src=\"%1$s\">";

    public PlainTextHelper$InsertImageAction(String name) {
        super(name);
    }

    public void actionPerformed(ActionEvent e) {
        JTextComponent source = getTextComponent(e);
        source.replaceSelection(String.format(format, e.getActionCommand()));
    }
}
