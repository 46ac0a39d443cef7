package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;

/**
 * Wraps the MathML editor kit's cut action
 * in the user interface editor.
 *  
 *
 */
public class HTMLEditorKitActions$WrappedCutAction
	extends HTMLEditorKitActions$WrappedEditorAction {
    
	public HTMLEditorKitActions$WrappedCutAction(HtmlEditorActionSet actions, HTMLEditorKit editorKit) {
		
        // Wraps the kit's MathMLEditorKit.CutAction. A null lookup result makes the base
        // constructor throw IllegalStateException.
        super(actions, actions.findHtmlEditorAction(editorKit,
        		MathMLEditorKit.CutAction.class), 
        		"/rus/sketchpad/gui/icons/button-cut.gif");
    }
}
