package rus.sketchpad.gui.text;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action on a RawTextField: the field the event comes from, or else the one that has the focus.
 */
public abstract class RawTextField$TeXAction extends AbstractAction {

    public RawTextField$TeXAction(String name) {
        super(name);
    }

    /**
     * Null when neither the event's source nor the focus owner is a RawTextField.
     */
    protected final RawTextField getEditor(ActionEvent e) {
        if (e != null && e.getSource() instanceof RawTextField) {
            return (RawTextField) e.getSource();
        }
        Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        return (focused instanceof RawTextField) ? (RawTextField) focused : null;
    }
}
