/*
 * Swaps the shared argument editor between the controller's focused and unfocused background
 * colour and border as focus arrives and leaves. It holds no state of its own.
 */
package rus.sketchpad.gui.components.expression.templates;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ArgumentFocusListener extends FocusAdapter {
    final TemplateController controller;

    ArgumentFocusListener(TemplateController _controller) {
        controller = _controller;
    }

    @Override
    public void focusGained(FocusEvent e) {
        controller.argEditor.setBackground(TemplateController.ARG_EDITOR_BACKGROUND_FOCUSED);
        controller.argEditor.setBorder(TemplateController.ARG_EDITOR_BORDER_FOCUSED);
    }

    @Override
    public void focusLost(FocusEvent e) {
        controller.argEditor.setBackground(TemplateController.ARG_EDITOR_BACKGROUND_UNFOCUSED);
        controller.argEditor.setBorder(TemplateController.ARG_EDITOR_BORDER_UNFOCUSED);
    }
}
