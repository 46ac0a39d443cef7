/*
 * Command that runs the helper action sharing its id and copies that action's enabled state when
 * refreshed; subclasses replace execution so they can pass an argument to a named action.
 */
package rus.sketchpad.gui.components.editors.tex;

import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.components.editors.Refreshable;

public class EditorActionCommand extends ActionCommand implements Refreshable {

    final TeXTextHelper helper;

    public EditorActionCommand(TeXTextHelper helper, CommandManager command) {
        super(command);
        this.helper = helper;
    }

    public EditorActionCommand(TeXTextHelper helper, CommandManager command, String id) {
        super(command, id);
        this.helper = helper;
    }

    @Override
    protected void handleExecute() {
        helper.invokeAction(getId());
    }

    /**
     * An anonymous command has no id to look an action up by, so its enabled state is left alone.
     */
    public void updateUI() {
        if (!isAnonymous()) {
            setEnabled(helper.getAction(getId()).isEnabled());
        }
    }
}
