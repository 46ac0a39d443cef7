/*
 * Keeps the template argument in step with the argument text field. On every insert or removal,
 * the field's whole text is passed to JSEditorPanel.insertArgument, and a reposition of the editor
 * is then queued. setTemplate must be called before the first document event, because the
 * positioner reads the template's current argument index.
 */
package rus.sketchpad.gui.components.expression;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.components.expression.templates.ExpressionTemplate;

class ArgumentFieldListener implements DocumentListener {

    final JTextField tf;
    final JTextComponent parent;

    /**
     * Not final: setTemplate replaces it when the active template changes.
     */
    ExpressionTemplate template;
    final JSEditorPanel panel;

    public ArgumentFieldListener(JSEditorPanel panel, JTextField tf, JTextComponent parent) {
        this.panel = panel;
        this.tf = tf;
        this.parent = parent;
    }

    public void setTemplate(ExpressionTemplate template) {
        this.template = template;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        String value = tf.getText();
        panel.insertArgument(value, false);

        adjustPositionSize();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        String value = tf.getText();
        panel.insertArgument(value, false);

        adjustPositionSize();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Attribute changes leave the text as it is, so only the position is refreshed.
        adjustPositionSize();
    }

    private void adjustPositionSize() {
        Runnable command = new ArgEditorPositioner(this);
        // Deferred with invokeLater so positioning runs after the current document event has
        // finished.
        SwingUtilities.invokeLater(command);
    }

}
