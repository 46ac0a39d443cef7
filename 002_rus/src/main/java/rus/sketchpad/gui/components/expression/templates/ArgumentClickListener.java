/*
 * On a mouse press it maps the click point to a document offset and makes the first argument of
 * the topmost template whose range contains that offset the active one. It then fires the
 * controller's finish-template action with a null event, whether or not an argument matched.
 * Presses while no template is open are ignored.
 */
package rus.sketchpad.gui.components.expression.templates;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

final class ArgumentClickListener extends MouseAdapter {
  final JTextComponent textField;
  final TemplateController controller;

  ArgumentClickListener(TemplateController controller, JTextComponent _textField) {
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
        // Both range ends are inclusive, so an offset on a boundary shared by two arguments picks
        // the lower index.
        if (offset >= start.getOffset() && offset <= end.getOffset()) {
          controller.setActiveArgument(i);
          break;
        }
      }
      // Runs after the loop for every press with a non-empty stack, including presses that hit no
      // argument.
      controller.finishTemplate.actionPerformed(null);
    }
  }
}
