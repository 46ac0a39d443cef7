package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;

/**
 * Wraps the MathML editor kit's copy action
 * in the user interface editor.
 *  
 *
 */
public class HTMLEditorKitActions$WrappedCopyAction
	extends HTMLEditorKitActions$WrappedEditorAction {
    
	public HTMLEditorKitActions$WrappedCopyAction(HtmlEditorActionSet actions, HTMLEditorKit editorKit) {
		
        // Wraps the kit's MathMLEditorKit.CopyAction. A null lookup result makes the base
        // constructor throw IllegalStateException.
        super(actions, actions.findHtmlEditorAction(editorKit,
        		MathMLEditorKit.CopyAction.class), 
        		"/rus/sketchpad/gui/icons/button-copy.gif");
    }
}
