/*
 * Handles mouse clicks in the rich text editor's WYSIWYG pane. It converts the click point to a
 * document offset, takes the character element at that offset and reads its "formula" attribute,
 * returning when the element has none.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

final class EditorMouseListener extends MouseAdapter
{
	final RichTextEditor editor;

	EditorMouseListener(RichTextEditor richTextEditor)
	{
		editor = richTextEditor;
	}

	public void mouseClicked(MouseEvent mouseevent)
	{
		int p0 = editor.wysiwygEditor.getUI().viewToModel(editor.wysiwygEditor, mouseevent.getPoint());
		StyledDocument doc = (StyledDocument) editor.wysiwygEditor.getDocument();
		Element elem = doc.getCharacterElement(p0);
		String code = (String) elem.getAttributes().getAttribute("formula");
		if (code == null)
		{
			return;
		}
	}
}
