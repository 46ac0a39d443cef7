/*
 * Toggle command that runs the helper action sharing its id and takes its enabled state from that
 * action; selection changes are accepted without any handling of their own.
 */
package rus.sketchpad.gui.components.editors.tex;

import org.pietschy.command.CommandManager;
import org.pietschy.command.ToggleCommand;
import org.pietschy.command.ToggleVetoException;

import rus.sketchpad.gui.components.editors.Refreshable;

public class ToggleActionCommand extends ToggleCommand implements Refreshable {

    final TeXTextHelper helper;

    public ToggleActionCommand(TeXTextHelper helper, CommandManager command, String id) {
        super(command, id);
        this.helper = helper;
    }

    @Override
    protected void handleSelection(boolean status) throws ToggleVetoException {
        // do nothing
    }

    @Override
    protected void handleExecute() {
        helper.invokeAction(getId());
        // Refreshes the enabled state at once, since the action just run may have changed it.
        updateUI();
    }

    public void updateUI() {
        if (!isAnonymous()) {
            setEnabled(helper.getAction(getId()).isEnabled());
        }
    }
}
