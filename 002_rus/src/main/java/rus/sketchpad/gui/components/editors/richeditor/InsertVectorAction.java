/*
 * Wraps the selected text in a vec element: the selection text is formatted into the tag, the
 * selection is replaced by a space, and the inherited insert places the element. With no selection
 * the element is empty.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.MathHTMLDocument;

public class InsertVectorAction extends HTMLEditorKit.InsertHTMLTextAction {

	private final String format = "<vec >%1$s</vec>";

	public InsertVectorAction() {
		super("text-vector", "<vec> </vec>",
				HTML.Tag.BODY, MathHTMLDocument.VECTOR_TAG
		);
	}

	public void actionPerformed(ActionEvent event) {
		final JEditorPane editor = getEditor(event);
		final StyledEditorKit kit = (StyledEditorKit) editor.getEditorKit();
		final RichTextHelper helper = RichTextHelper.getHelper((RichTextPane)editor);
		final int baseFontSize0 = helper.getCurrentFontSize();
		final int baseFontSize = baseFontSize0 <= 0 ?
				StyleConstants.getFontSize(kit.getInputAttributes()) :
				baseFontSize0;
		final String selectedText = editor.getSelectedText();

		// getSelectedText is null when nothing is selected, which yields "<vec ></vec>".
		html = String.format(format, selectedText == null ? "" : selectedText);

		//Eliminate selected text
		editor.replaceSelection(" ");
		super.actionPerformed(event); // and then insert the vector
	}

	public boolean isEnabled() {
		return true;
	}
}
