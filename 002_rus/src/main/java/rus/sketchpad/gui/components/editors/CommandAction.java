/*
 * Command that forwards execution to its EditorHelper by command id. When refreshed, it copies its
 * enabled state from the helper's action with the same id.
 */
package rus.sketchpad.gui.components.editors;

import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;

public class CommandAction extends ActionCommand implements Refreshable {
    final EditorHelper owner;

    public CommandAction(EditorHelper owner, CommandManager command) {
        super(command);
        this.owner = owner;
    }

    public CommandAction(EditorHelper owner, CommandManager command, String id) {
        super(command, id);
        this.owner = owner;
    }

    protected void handleExecute() {
        owner.invokeAction(getId());
    }

    public void updateUI() {
        // Anonymous commands have no id to look up, so their enabled state is left as it is.
        if (!isAnonymous()) {
            setEnabled(owner.getAction(getId()).isEnabled());
        }
    }

}
