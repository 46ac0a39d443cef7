/*
 * Toggle command that runs its EditorHelper's action with the same id, then refreshes its own
 * enabled state from that action.
 */
package rus.sketchpad.gui.components.editors;

import org.pietschy.command.ToggleVetoException;
import org.pietschy.command.CommandManager;
import org.pietschy.command.ToggleCommand;

public class ToggleCommandAction extends ToggleCommand implements Refreshable {
    final EditorHelper owner;

    public ToggleCommandAction(EditorHelper owner, CommandManager command, String id) {
        super(command, id);
        this.owner = owner;
    }

    /**
     * The body is empty: no selection change is vetoed, and selecting does no work of its own.
     */
    protected void handleSelection(boolean selected) throws ToggleVetoException {
    }

    protected void handleExecute() {

        owner.invokeAction(getId());
        updateUI();
    }

    public void updateUI() {
        // Anonymous commands have no id to look up, so their enabled state is left as it is.
        if (!isAnonymous()) {
            setEnabled(owner.getAction(getId()).isEnabled());
        }
    }
}
