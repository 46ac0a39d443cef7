/*
 * Turns every document change, whether an insert, a removal or an attribute change, into a
 * fireSourceChanged call on the editor's listeners with the editor as the source, so each edit
 * produces exactly one notification.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RichTextEditorDocumentListener implements DocumentListener
	{
		final RichTextEditor editor;

		RichTextEditorDocumentListener(RichTextEditor richTextEditor)
		{
			editor = richTextEditor;
		}

		public void insertUpdate(DocumentEvent e)
		{
			editor.listeners.fireSourceChanged(editor);
		}

		public void removeUpdate(DocumentEvent e)
		{
			editor.listeners.fireSourceChanged(editor);
		}

		public void changedUpdate(DocumentEvent e)
		{
			editor.listeners.fireSourceChanged(editor);
		}
	}
