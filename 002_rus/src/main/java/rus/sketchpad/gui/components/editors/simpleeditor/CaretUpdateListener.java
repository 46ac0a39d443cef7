/*
 * Refreshes an editor action's enabled state whenever the caret of the text component it listens
 * to moves.
 */
package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class CaretUpdateListener implements CaretListener {

    final DefaultEditorKitActions.SimpleEditorAction action;
    final DefaultEditorActionSet actionSet;

    CaretUpdateListener(DefaultEditorKitActions.SimpleEditorAction action,
                        DefaultEditorActionSet actionSet) {
        this.action = action;
        this.actionSet = actionSet;
    }

    public void caretUpdate(CaretEvent e) {
        // Hands back to setEnabled whatever isEnabled reports right now, so listeners that track
        // the action's enabled property can be refreshed on every caret move.
        action.setEnabled(action.isEnabled());
    }
}
