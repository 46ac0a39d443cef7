package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Turns subscript on or off for the selection and the text typed next; turning it on ends a
 * superscript.
 */
public class SubscriptAction extends StyledEditorKit.StyledTextAction {

	public SubscriptAction() {
		super("text-subscript");
	}

	public void actionPerformed(ActionEvent e) {
		JEditorPane editor = getEditor(e);
		if (editor != null) {
			toggle(editor);
		}
	}

	protected void toggle(JEditorPane editor) {
		boolean subscript = !StyleConstants.isSubscript(getStyledEditorKit(editor).getInputAttributes());
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setSubscript(attributes, subscript);
		StyleConstants.setSuperscript(attributes, false);
		setCharacterAttributes(editor, attributes, false);
	}
}
