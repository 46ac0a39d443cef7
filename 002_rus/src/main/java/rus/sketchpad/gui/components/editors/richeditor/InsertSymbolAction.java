package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Types the action command, a special symbol, in place of the selection.
 */
public class InsertSymbolAction extends TextAction {

	public InsertSymbolAction() {
		super("insert-symbol");
	}

	public void actionPerformed(ActionEvent e) {
		JTextComponent editor = getTextComponent(e);
		if (editor != null && editor.isEditable()) {
			editor.replaceSelection(e.getActionCommand());
		}
	}
}
