package rus.sketchpad.gui.components.editors.htmleditor;

import java.awt.event.ActionEvent;

/**
 * Wraps the selection in a font tag of the family named by the action command.
 */
public class PlainTextHelper$FontFamilyAction extends PlainTextHelper$TagWrappingAction {

    public PlainTextHelper$FontFamilyAction(String name) {
        super(name, "font");
    }

    public void actionPerformed(ActionEvent e) {
        wrap(e, tag, "face='" + e.getActionCommand() + "'");
    }
}
