/*
 * On a mouse press it converts the click point to a document offset and activates the first
 * argument of the topmost template whose start-to-end range contains it. Unlike the finishing
 * listener, it only changes the active argument. A press outside every argument, or while no
 * template is open, changes nothing.
 */
package rus.sketchpad.gui.components.expression.templates;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

final class ArgumentClickSelector extends MouseAdapter {
    final JTextComponent textField;
    final TemplateController controller;

    ArgumentClickSelector(TemplateController controller, JTextComponent _textField) {
        this.controller = controller;
        textField = _textField;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (!controller.templatesStack.empty()) {
            ExpressionTemplate group = (ExpressionTemplate) controller.templatesStack.peek();
            final Point location = event.getPoint();
            final int offset = textField.viewToModel(location);
            int count = group.getArgumentsCount();
            for (int i = 0; i < count; i++) {
                final Position start = group.getPositionStart(i);
                final Position end = group.getPositionEnd(i);
                // Inclusive on both ends: with argument 0 spanning 4..7 and argument 1 spanning
                // 7..9, offset 7 selects argument 0 and stops the search.
                if (offset >= start.getOffset() && offset <= end.getOffset()) {
                    controller.setActiveArgument(i);
                    return;
                }
            }
        }
    }
}
