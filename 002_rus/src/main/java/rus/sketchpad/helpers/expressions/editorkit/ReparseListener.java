/*
 * Triggers a reparse for every text insertion or removal. changedUpdate does nothing, so the
 * attribute changes made by applyHighlighting do not start another reparse and cause a loop.
 */
package rus.sketchpad.helpers.expressions.editorkit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ReparseListener implements DocumentListener {
	final ExpressionStyler editor;

	ReparseListener(ExpressionStyler editor) {
		this.editor = editor;
	}

	public void insertUpdate(DocumentEvent e)
	{
		editor.reparse();
	}

	public void removeUpdate(DocumentEvent e)
	{
		editor.reparse();
	}

	public void changedUpdate(DocumentEvent e)
	{
	}

}
