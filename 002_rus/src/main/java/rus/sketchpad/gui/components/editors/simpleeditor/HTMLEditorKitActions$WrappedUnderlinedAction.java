package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Wraps {@link javax.swing.text.StyledEditorKit.UnderlineAction}
 * in the user interface editor.
 *  
 *
 */
public class HTMLEditorKitActions$WrappedUnderlinedAction
	extends HTMLEditorKitActions$WrappedEditorAction {
    
    public HTMLEditorKitActions$WrappedUnderlinedAction(HtmlEditorActionSet actions, HTMLEditorKit editorKit) {
    	
        // Wraps the kit's own UnderlineAction. If the lookup yields null, the base constructor
        // throws IllegalStateException.
        super(actions, actions.findHtmlEditorAction(editorKit,
        		StyledEditorKit.UnderlineAction.class), 
        		"/rus/sketchpad/gui/icons/button-underline.gif");
    }
}
