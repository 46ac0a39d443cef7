/*
 * Editor command that applies one fixed foreground colour: executing it passes the colour to the
 * helper's "foreground-color" action, after formatting it with StorageValues.formatColor with
 * false as the second argument.
 */
package rus.sketchpad.gui.components.editors.tex;

import java.awt.Color;

import org.pietschy.command.CommandManager;

import rus.sketchpad.storage.StorageValues;

public class ColorCommand extends EditorActionCommand {

    /**
     * The colour applied on every execution; it is fixed at construction.
     */
    private final Color color;

    public ColorCommand(TeXTextHelper helper, CommandManager command, String id, Color color) {
        super(helper, command, id);
        this.color = color;
    }

    public ColorCommand(TeXTextHelper helper, CommandManager command, Color color) {
        super(helper, command);
        this.color = color;
    }

    @Override
    protected void handleExecute() {
        helper.invokeAction("foreground-color",
                StorageValues.formatColor(color, false));
    }
}
