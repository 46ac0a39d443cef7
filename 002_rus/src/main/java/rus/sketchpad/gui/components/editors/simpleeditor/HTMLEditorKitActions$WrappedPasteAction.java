package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;

/**
 * Wraps the MathML editor kit's paste action
 * in the user interface editor.
 *  
 *
 */
public class HTMLEditorKitActions$WrappedPasteAction
	extends HTMLEditorKitActions$WrappedEditorAction {
    
	public HTMLEditorKitActions$WrappedPasteAction(HtmlEditorActionSet actions, HTMLEditorKit editorKit) {
		
        // Wraps the kit's MathMLEditorKit.PasteAction. A null lookup result makes the base
        // constructor throw IllegalStateException.
        super(actions, actions.findHtmlEditorAction(editorKit,
        		MathMLEditorKit.PasteAction.class), 
        		"/rus/sketchpad/gui/icons/button-paste.gif");
    }
}
