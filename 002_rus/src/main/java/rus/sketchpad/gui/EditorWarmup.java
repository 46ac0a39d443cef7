package rus.sketchpad.gui;

import javax.swing.JTextField;

import rus.sketchpad.gui.components.editors.htmleditor.PlainTextHelper;
import rus.sketchpad.gui.components.editors.richeditor.RichTextHelper;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.gui.components.expression.JSEditorPanel;
import rus.sketchpad.gui.components.helpers.TextPopupEventQueue;

/**
 * Editors warmup task
 */
final class EditorWarmup implements Runnable {
    final StartupTask startup;

    /**
     * Create task
     * @param startup
     */
    EditorWarmup(StartupTask startup) {
        this.startup = startup;
    }

    /**
     * This runs on the event thread through invokeLater in StartupTask, since it creates Swing
     * components.
     */
    public void run() {
        // trying to warup editors
        CalculatorPanel.class.getName();
        JSEditorPanel.class.getName();

        // warming richtext editor
        final RichTextHelper rteHelper = RichTextHelper.getHelper(new RichTextPane());
        rteHelper.getSharedToolBar();
        rteHelper.attachPopup();

        // warming plain text editor
        final PlainTextHelper ptHelper = PlainTextHelper.getHelper(new JTextField());
        ptHelper.getSharedToolBar();
        ptHelper.attachPopup();

        // the edit menu on a right click in any editable text field
        TextPopupEventQueue.getInstance();
    }
}
