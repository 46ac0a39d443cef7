package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.JEditorPane;

public class HTMLEditorKitActions$WrappedSuperscriptAction extends HTMLEditorKitActions$WrappedEditorAction {
    
    public HTMLEditorKitActions$WrappedSuperscriptAction(HtmlEditorActionSet actions, JEditorPane editorPane) {
        // Wraps a new action bound to this pane. It is never null, so the base constructor's check
        // cannot throw.
        super(actions, new HTMLEditorKitActions$SuperscriptAction(editorPane), 
        		"/rus/sketchpad/gui/icons/button-superscript.gif");
        
    }
}
