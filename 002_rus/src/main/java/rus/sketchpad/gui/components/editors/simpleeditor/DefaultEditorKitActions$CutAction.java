package rus.sketchpad.gui.components.editors.simpleeditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.SwingFormUtils;

/**
 * {@link javax.swing.text.JTextComponent}-specific cut action.
 *
 */
public class DefaultEditorKitActions$CutAction
	extends DefaultEditorKitActions$SimpleEditorAction {

	public DefaultEditorKitActions$CutAction(DefaultEditorActionSet actions,
			JTextComponent owner, boolean showLabel) {

		super(actions, owner, "gui.text-editor-actions.cut", 
				"/rus/sketchpad/gui/icons/button-cut.gif",
				showLabel,  true);
	}

	/**
	 * The selection is read and put on the clipboard before replaceSelection removes it. Reversing
	 * the order would copy nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		Clipboard clipboard = SwingFormUtils.getClipboard();
		String selection = comp.getSelectedText();
		clipboard.setContents(new StringSelection(selection), null);
		comp.replaceSelection("");
	}
	
	/**
	 * Cutting changes the text, so an editable component is required as well as a selection.
	 */
	@Override
	public boolean isEnabled() {
		return comp.isEditable() &&
				comp.isEnabled() &&
				comp.getSelectedText() != null;
	}
}
