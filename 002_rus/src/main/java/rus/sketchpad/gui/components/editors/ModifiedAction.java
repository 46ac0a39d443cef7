package rus.sketchpad.gui.components.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Decorates target action with instances of ActionModifier
 * to modify the action event before passing it to target action.
 */
public class ModifiedAction extends AbstractAction {
    private final Action modifiedAction;
    private final ActionModifier modifier;

    public ModifiedAction(Action modifiedAction, ActionModifier modifier) {
        this.modifiedAction = modifiedAction;
        this.modifier = modifier;
    }

    public void actionPerformed(ActionEvent e) {
        // A null result from the modifier drops the event, and the target action does not run.
        ActionEvent event = modifier.modifiedActionPerformed(e);
        if (null != event) {
            modifiedAction.actionPerformed(event);
        }
    }
}
