package rus.sketchpad.gui.components.editors.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;

import rus.sketchpad.gui.components.editors.richeditor.SubscriptAction;

/**
 * Subscript toggle bound to one editor pane, whatever component the event comes from.
 */
public class HTMLEditorKitActions$SubscriptAction extends SubscriptAction {

    private final JEditorPane editorPane;

    public HTMLEditorKitActions$SubscriptAction(JEditorPane editorPane) {
        this.editorPane = editorPane;
    }

    public void actionPerformed(ActionEvent e) {
        toggle(editorPane);
    }
}
