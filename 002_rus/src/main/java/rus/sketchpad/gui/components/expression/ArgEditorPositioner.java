/*
 * Moves the floating argument editor onto the start of the current template argument in the parent
 * text component. ArgumentFieldListener queues it on the Swing event thread after each argument
 * edit.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

final class ArgEditorPositioner implements Runnable {

    final ArgumentFieldListener listener;

    ArgEditorPositioner(ArgumentFieldListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Resizing the field to its preferred size first lets it grow or shrink with the typed
            // argument.
            listener.tf.setSize(listener.tf.getPreferredSize());
            Position pos = listener.template.getPositionStart(listener.template.getArgumentIndex());
            // modelToView turns the document offset into pixel bounds in the parent; only the
            // top-left corner is used.
            Rectangle bounds = listener.parent.getUI().modelToView(listener.parent, pos.getOffset());
            listener.panel.argEditor.setLocation(bounds.getLocation());
        }
        catch (BadLocationException ex) {
            // Run cannot declare checked exceptions, so a bad offset is rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

}
