/*
 * Resizes an argument field's text component to one pixel wider than its preferred size, then
 * moves the shared argument editor to the on-screen point of the current argument's start offset
 * in the parent text component, and finally clears the field's queued flag.
 */
package rus.sketchpad.gui.components.expression.templates;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

final class ArgEditorLayoutTask implements Runnable {

    final TemplateArgumentField argumentField;

    ArgEditorLayoutTask(TemplateArgumentField field) {
        argumentField = field;
    }

    public void run() {
        try {
            argumentField.tf.setSize(0, 0);
            final Dimension preferredSize = argumentField.tf.getPreferredSize();
            // The extra pixel is added to the preferred width before it is applied as the
            // component's size.
            preferredSize.width++;
            argumentField.tf.setSize(preferredSize);
            final Position start = argumentField.template.getPositionStart(argumentField.template.getArgumentIndex());
            final Rectangle rect = argumentField.parent.getUI().modelToView(argumentField.parent, start.getOffset());
            argumentField.controller.argEditor.setLocation(rect.getLocation());
            // Reached only when layout succeeds; if the position lookup throws, the flag stays
            // set.
            argumentField.queued = false;
        } catch (BadLocationException e) {
            // run() cannot declare checked exceptions, so the bad offset is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
