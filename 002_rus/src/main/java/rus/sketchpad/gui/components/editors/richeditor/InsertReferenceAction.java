package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.MathHTMLDocument;

/**
 * Inserts a reference to the object whose uid is the action command, in place of the selection.
 */
public class InsertReferenceAction extends HTMLEditorKit.InsertHTMLTextAction {

	private final String format = "<object-ref ref-id=\"%1$s\">";

	public InsertReferenceAction() {
		super("insert-object-ref", "<object-ref ref-id=\"\">",
				HTML.Tag.P, MathHTMLDocument.OBJECT_REF_TAG);
	}

	public void actionPerformed(ActionEvent event) {
		final JEditorPane editor = getEditor(event);
		html = String.format(format, event.getActionCommand());
		editor.replaceSelection(" ");
		super.actionPerformed(event);
	}

	public boolean isEnabled() {
		return true;
	}
}
