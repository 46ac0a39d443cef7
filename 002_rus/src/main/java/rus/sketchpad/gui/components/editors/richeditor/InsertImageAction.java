/*
 * Builds an img tag from the action command and hands it to HTMLEditorKit's insert action, which
 * adds it under a paragraph.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Inserts an image whose source is the action command, in place of the selection.
 */
public class InsertImageAction extends HTMLEditorKit.InsertHTMLTextAction {

	private final String format = "<img src=\"%1$s\">";

	public InsertImageAction() {
		super("insert-image", "<img src=\"\">", HTML.Tag.P, HTML.Tag.IMG);
	}

	public void actionPerformed(ActionEvent event) {
		final JEditorPane editor = getEditor(event);
		// html is the inherited field that the superclass inserts; the command "a.png" gives <img
		// src="a.png">.
		html = String.format(format, event.getActionCommand());
		editor.replaceSelection(" ");
		super.actionPerformed(event);
	}

	public boolean isEnabled() {
		return true;
	}
}
