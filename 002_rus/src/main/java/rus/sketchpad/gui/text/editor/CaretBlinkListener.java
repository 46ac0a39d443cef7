/*
 * Timer callback for Caret2. On each tick it flips the caret's visible flag and repaints its area,
 * but only while the caret is editable.
 */
package rus.sketchpad.gui.text.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CaretBlinkListener implements ActionListener {

    final Caret2 caret;

    CaretBlinkListener(Caret2 caret) {
        this.caret = caret;
    }

    public void actionPerformed(ActionEvent ev) {
        // toggle visibility
        if (caret.editable) {
            caret.visible = !caret.visible;
            caret.repaintCaret();
        }
    }

}
