package rus.sketchpad.gui.components.editors.simpleeditor;

import javax.swing.text.JTextComponent;

/**
 * Wraps the selection in <b> tags, or inserts an empty <b></b> pair at the caret.
 */
public class DefaultEditorKitActions$SimpleBoldAction
	extends DefaultEditorKitActions$TagWrappingAction	{
    
	public DefaultEditorKitActions$SimpleBoldAction(DefaultEditorActionSet actions,
			JTextComponent owner, boolean showLabel) {
		
		super(actions,
				owner, 
				"b", 
				"gui.text-editor-actions.make-bold", 
				"/rus/sketchpad/gui/icons/button-bold.gif", 
				showLabel);
    }
}
