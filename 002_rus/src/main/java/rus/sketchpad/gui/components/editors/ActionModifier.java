package rus.sketchpad.gui.components.editors;

import java.awt.event.ActionEvent;

/**
 * Modifies the action events handed to the editor's default action.
 */
public interface ActionModifier {
    /**
     * Receives each event bound for the editor's default action; see
     * EditorHelper.modifyInputAction.
     */
    ActionEvent modifiedActionPerformed(ActionEvent e);
}
