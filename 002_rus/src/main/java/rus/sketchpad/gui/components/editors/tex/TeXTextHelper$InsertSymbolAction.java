package rus.sketchpad.gui.components.editors.tex;

import java.awt.event.ActionEvent;

import rus.sketchpad.gui.text.RawTextField;

public class TeXTextHelper$InsertSymbolAction extends RawTextField.TeXAction {

	public TeXTextHelper$InsertSymbolAction() {
		super("insert-symbol");
	}

	public void actionPerformed(ActionEvent e) {
		// The action command is inserted as-is at the caret.
		String item = e.getActionCommand();
		RawTextField editor = getEditor(e);
        editor.getEditorCaret().insert(item);
        editor.requestFocus();
	}

	/**
	 * Always enabled, whatever the state of the editor.
	 */
	public boolean isEnabled() {
		return true;
	}
}
