package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Wraps {@link javax.swing.text.StyledEditorKit.BoldAction}
 * in the user interface editor.
 *  
 *
 */
public class HTMLEditorKitActions$WrappedBoldAction
	extends HTMLEditorKitActions$WrappedEditorAction {
    
    public HTMLEditorKitActions$WrappedBoldAction(HtmlEditorActionSet actions, HTMLEditorKit editorKit) {
        // Wraps the kit's own BoldAction. If the lookup yields null, the base constructor throws
        // IllegalStateException.
        super(actions, actions.findHtmlEditorAction(editorKit,
        		StyledEditorKit.BoldAction.class), 
        		"/rus/sketchpad/gui/icons/button-bold.gif");       
    }
}
