package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.text.JTextComponent;

/**
 * Wraps the selection in <sub> tags, or inserts an empty <sub></sub> pair at the caret.
 */
public class DefaultEditorKitActions$SimpleSubscriptAction
	extends DefaultEditorKitActions$TagWrappingAction {
    
	public DefaultEditorKitActions$SimpleSubscriptAction(DefaultEditorActionSet actions,
			JTextComponent owner, boolean showLabel) {
		
		super(actions,
				owner, 
				"sub", 
				"gui.text-editor-actions.make-subscript", 
				"/rus/sketchpad/gui/icons/button-subscript.gif", 
				showLabel);
    }
}
