/*
 * Recomputes the editor helper's command states on every caret move, so commands that depend on
 * caret or selection stay current.
 */
package rus.sketchpad.gui.components.editors;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class CaretUpdateListener implements CaretListener {
        final EditorHelper helper;

        CaretUpdateListener(EditorHelper helper)
        {
            this.helper = helper;
        }

        public void caretUpdate(CaretEvent e) {
            helper.updateCommandsState();
        }
    }
