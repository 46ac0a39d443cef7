package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.text.JTextComponent;

/**
 * Wraps the selection in <sup> tags, or inserts an empty <sup></sup> pair at the caret.
 */
public class DefaultEditorKitActions$SimpleSuperscriptAction
	extends DefaultEditorKitActions$TagWrappingAction {
    
	public DefaultEditorKitActions$SimpleSuperscriptAction(DefaultEditorActionSet actions,
			JTextComponent owner, boolean showLabel) {
		
		super(actions,
				owner, 
				"sup",
				"gui.text-editor-actions.make-superscript", 
				"/rus/sketchpad/gui/icons/button-superscript.gif", 
				showLabel);
    }
}
