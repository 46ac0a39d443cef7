package rus.sketchpad.gui.components.editors.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

/**
 * {@link javax.swing.text.JTextComponent}-specific delete action.
 *
 */
public class DefaultEditorKitActions$DeleteAction
	extends DefaultEditorKitActions$SimpleEditorAction {

	public DefaultEditorKitActions$DeleteAction(DefaultEditorActionSet actions,
			JTextComponent owner, boolean showLabel) {

		super(actions, owner, "gui.text-editor-actions.delete", 
				"/rus/sketchpad/gui/icons/button-delete.gif",
				showLabel,  true);
	}

	/**
	 * A null replacement just removes the selected text. Unlike cut, the clipboard is left
	 * untouched.
	 */
	public void actionPerformed(ActionEvent e) {
		comp.replaceSelection(null);
	}
	
	/**
	 * Same rule as cut: editable, enabled and a selection present.
	 */
	@Override
	public boolean isEnabled() {
		return comp.isEditable() &&
				comp.isEnabled() &&
				comp.getSelectedText() != null;
	}
}
