package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.JEditorPane;

public class HTMLEditorKitActions$WrappedSubscriptAction extends HTMLEditorKitActions$WrappedEditorAction {
    
    public HTMLEditorKitActions$WrappedSubscriptAction(HtmlEditorActionSet actions, JEditorPane editorPane) {
        // Wraps a new action bound to this pane. It is never null, so the base constructor's check
        // cannot throw.
        super(actions, new HTMLEditorKitActions$SubscriptAction(editorPane), 
        	"/rus/sketchpad/gui/icons/button-subscript.gif");
    }
}
