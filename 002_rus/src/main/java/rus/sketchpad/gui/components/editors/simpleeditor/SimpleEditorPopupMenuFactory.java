package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Builds the edit popup menu of a text component from the popup groups of its action set, with a
 * separator between groups.
 */
public class SimpleEditorPopupMenuFactory {

    private final EditorActionSet actionSet;

    public SimpleEditorPopupMenuFactory(JTextComponent editor) {
        this.actionSet = EditorActionSet.forComponent(editor);
    }

    public JPopupMenu getPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        Action[][] groups = actionSet.getPopupMenuActions();
        for (int i = 0; i < groups.length; i++) {
            if (i > 0) {
                menu.addSeparator();
            }
            for (int j = 0; j < groups[i].length; j++) {
                if (groups[i][j] != null) {
                    menu.add(groups[i][j]);
                }
            }
        }
        return menu;
    }
}
