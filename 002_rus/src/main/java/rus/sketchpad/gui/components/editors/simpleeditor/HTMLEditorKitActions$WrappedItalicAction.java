package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Wraps {@link javax.swing.text.StyledEditorKit.ItalicAction}
 * in the user interface editor.
 *  
 *
 */
public class HTMLEditorKitActions$WrappedItalicAction
	extends HTMLEditorKitActions$WrappedEditorAction {
    
    public HTMLEditorKitActions$WrappedItalicAction(HtmlEditorActionSet actions, HTMLEditorKit editorKit) {
    	
        // Wraps the kit's own ItalicAction. If the lookup yields null, the base constructor throws
        // IllegalStateException.
        super(actions, actions.findHtmlEditorAction(editorKit,
        		StyledEditorKit.ItalicAction.class), 
        		"/rus/sketchpad/gui/icons/button-italic.gif");  
    }
}
