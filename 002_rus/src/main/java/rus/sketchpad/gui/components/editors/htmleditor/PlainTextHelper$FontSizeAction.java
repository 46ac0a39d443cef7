package rus.sketchpad.gui.components.editors.htmleditor;

import java.awt.event.ActionEvent;

/**
 * Wraps the selection in a font tag of the size in points given by the action command.
 */
public class PlainTextHelper$FontSizeAction extends PlainTextHelper$TagWrappingAction {

    public PlainTextHelper$FontSizeAction(String name) {
        super(name, "font");
    }

    public void actionPerformed(ActionEvent e) {
        wrap(e, tag, "style='font-size: " + e.getActionCommand() + "pt'");
    }
}
