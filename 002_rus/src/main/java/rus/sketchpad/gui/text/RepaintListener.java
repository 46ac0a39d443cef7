/*
 * Repaints the given text field on each change event it receives, which turns change notifications
 * into redraws.
 */
package rus.sketchpad.gui.text;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RepaintListener
    implements ChangeListener
{
    final RawTextField textField;

    RepaintListener(RawTextField textField) {
        this.textField = textField;
    }

    public void stateChanged(ChangeEvent event) {
        textField.repaint();
    }
}
