package rus.sketchpad.gui.components.expression.templates;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Copies every edit of the argument editor into the current argument of the template being
 * filled in, then moves the editor over that argument (once per burst of edits).
 */
final class TemplateArgumentField implements DocumentListener {
    final TemplateController controller;
    final JTextComponent tf;
    final JTextComponent parent;
    ExpressionTemplate template;
    boolean queued;

    TemplateArgumentField(TemplateController controller, JTextComponent tf, JTextComponent parent) {
        this.controller = controller;
        this.tf = tf;
        this.parent = parent;
    }

    public void insertUpdate(DocumentEvent e) {
        edited();
    }

    public void removeUpdate(DocumentEvent e) {
        edited();
    }

    public void changedUpdate(DocumentEvent e) {
        relocate();
    }

    private void edited() {
        if (template != null && template.isValidArgumentIndex()) {
            controller.writeArgument(tf.getText());
        }
        relocate();
    }

    void relocate() {
        if (!queued && template != null && template.isValidArgumentIndex()) {
            queued = true;
            SwingUtilities.invokeLater(new ArgEditorLayoutTask(this));
        }
    }
}
