/*
 * Focuses the spinner's text field each time the dialog becomes visible, then selects all of its
 * text.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSpinner;

/**
 * When the spinner dialog shows, its number is selected for typing.
 */
final class SpinnerDialogComponentListener extends ComponentAdapter {
    final SpinnerDialog dialog;

    SpinnerDialogComponentListener(SpinnerDialog dialog) {
        this.dialog = dialog;
    }

    public void componentShown(ComponentEvent e) {
        // Only a JSpinner.DefaultEditor exposes a text field, so with any other editor focus and
        // selection stay as they were.
        if (dialog.spinner.getEditor() instanceof JSpinner.DefaultEditor) {
            JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) dialog.spinner.getEditor();
            editor.getTextField().requestFocusInWindow();
            // With all of the text selected, the first key typed replaces the old value instead of
            // being added to it.
            editor.getTextField().selectAll();
        }
    }
}
