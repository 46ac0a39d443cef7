package rus.sketchpad.gui.components.editors.htmleditor;

import java.awt.event.ActionEvent;

/**
 * Wraps the selection in a font tag of the colour given by the action command, such as "#ff0000".
 */
public class PlainTextHelper$ForegroundAction extends PlainTextHelper$TagWrappingAction {

    public PlainTextHelper$ForegroundAction(String name) {
        super(name, "font");
    }

    public void actionPerformed(ActionEvent e) {
        wrap(e, tag, "color='" + e.getActionCommand() + "'");
    }
}
