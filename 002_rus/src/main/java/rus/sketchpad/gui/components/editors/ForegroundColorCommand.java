/*
 * Command tied to one fixed colour. When executed, it sends that colour, formatted by
 * StorageValues, to the helper's foreground-color action.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.Color;

import org.pietschy.command.CommandManager;

import rus.sketchpad.storage.StorageValues;

public class ForegroundColorCommand extends CommandAction {

    final EditorHelper helper;

    private final Color color;

    public ForegroundColorCommand(EditorHelper helper, CommandManager target, String id, Color color) {
        super(helper, target, id);
        this.helper = helper;
        this.color = color;
    }

    public ForegroundColorCommand(EditorHelper helper, CommandManager target, Color color) {
        super(helper, target);
        this.helper = helper;
        this.color = color;
    }

    protected void handleExecute() {
        // The formatted string becomes the action command, which the foreground action writes into
        // the color attribute of a font tag.
        helper.invokeAction("foreground-color", StorageValues.formatColor(color, false));
    }
}
