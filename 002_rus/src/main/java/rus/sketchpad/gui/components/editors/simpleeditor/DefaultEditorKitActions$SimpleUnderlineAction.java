package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.text.JTextComponent;

/**
 * Wraps the selection in <u> tags, or inserts an empty <u></u> pair at the caret.
 */
public class DefaultEditorKitActions$SimpleUnderlineAction
	extends DefaultEditorKitActions$TagWrappingAction {
    
	public DefaultEditorKitActions$SimpleUnderlineAction(DefaultEditorActionSet actions,
			JTextComponent owner, boolean showLabel) {
		
		super(actions,
				owner, 
				"u", 
				"gui.text-editor-actions.make-underlined", 
				"/rus/sketchpad/gui/icons/button-underline.gif", 
				showLabel);
    }
}
