/*
 * Command tied to one character. When executed, it sends that character as a one-character string
 * to the helper's insert-symbol action.
 */
package rus.sketchpad.gui.components.editors;

import org.pietschy.command.CommandManager;

public class SymbolInsertCommand extends CommandAction {
    
    final EditorHelper helper;
    private final char symbol;
    
    public SymbolInsertCommand(EditorHelper helper, CommandManager target, String id, char symbol)
    {
        super(helper, target, id);
        this.helper = helper;
        this.symbol = symbol;
    }
    
    public SymbolInsertCommand(EditorHelper helper, CommandManager target, char symbol)
    {
        super(helper, target);
        this.helper = helper;
        this.symbol = symbol;
    }
    
    protected void handleExecute()
    {
        // The action name is fixed, so the command's own id does not change which action runs.
        helper.invokeAction("insert-symbol", String.valueOf(this.symbol));
    }
    
}
