package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.text.JTextComponent;

/**
 * Wraps the selection in <i> tags, or inserts an empty <i></i> pair at the caret.
 */
public class DefaultEditorKitActions$SimpleItalicAction
	extends DefaultEditorKitActions$TagWrappingAction {
    
	public DefaultEditorKitActions$SimpleItalicAction(DefaultEditorActionSet actions,
			JTextComponent owner, boolean showLabel) {
		
		super(actions,
				owner, 
				"i", 
				"gui.text-editor-actions.make-italic", 
				"/rus/sketchpad/gui/icons/button-italic.gif", 
				showLabel);
    }

}
