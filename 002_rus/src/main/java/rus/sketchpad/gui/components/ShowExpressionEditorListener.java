package rus.sketchpad.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action on the source opens the owner's expression editor.
 */
final class ShowExpressionEditorListener implements ActionListener {
    /**
     * Поле owner
     */
    final ExpressionablePanel owner;

    /**
     * Constructor for ShowExpressionEditorListener.
     *
     * @param httpExpressionablePanel ExpressionablePanel
     */
    ShowExpressionEditorListener(ExpressionablePanel httpExpressionablePanel) {
        owner = httpExpressionablePanel;
    }

    /**
     * Method actionPerformed.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        owner.showExpressionEditor();
    }
}
