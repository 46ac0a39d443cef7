/*
 * Editor command that inserts one fixed character: instead of dispatching by id, execution passes
 * the character as a one-character string to the helper's "insert-symbol" action.
 */
package rus.sketchpad.gui.components.editors.tex;

import org.pietschy.command.CommandManager;

public class SymbolCommand extends EditorActionCommand {

    private final char symbol;

    public SymbolCommand(TeXTextHelper helper, CommandManager command, String id, char symbol) {
        super(helper, command, id);
        this.symbol = symbol;
    }

    public SymbolCommand(TeXTextHelper helper, CommandManager command, char symbol) {
        super(helper, command);
        this.symbol = symbol;
    }

    @Override
    protected void handleExecute() {
        helper.invokeAction("insert-symbol",
                String.valueOf(symbol));
    }
}
