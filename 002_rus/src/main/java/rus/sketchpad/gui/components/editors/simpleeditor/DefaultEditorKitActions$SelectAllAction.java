package rus.sketchpad.gui.components.editors.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public class DefaultEditorKitActions$SelectAllAction
	extends DefaultEditorKitActions$SimpleEditorAction {

	public DefaultEditorKitActions$SelectAllAction(DefaultEditorActionSet actions,
			JTextComponent owner, boolean showLabel) {

		// No icon and no caret listener. The enabled state only depends on the text and the
		// component.
		super(actions, owner, "gui.text-editor-actions.select-all", 
				null, showLabel,  false);
	}

	public void actionPerformed(ActionEvent e) {
		comp.selectAll();
	}
	
	/**
	 * Disabled for empty text, where there is nothing to select.
	 */
	@Override
	public boolean isEnabled() {
	
		return comp.isEnabled() &&
				comp.getText().length() > 0;
	}
}
