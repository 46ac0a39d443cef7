package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Turns superscript on or off for the selection and the text typed next; turning it on ends a
 * subscript.
 */
public class SuperscriptAction extends StyledEditorKit.StyledTextAction {

	public SuperscriptAction() {
		super("text-superscript");
	}

	public void actionPerformed(ActionEvent e) {
		JEditorPane editor = getEditor(e);
		if (editor != null) {
			toggle(editor);
		}
	}

	protected void toggle(JEditorPane editor) {
		boolean superscript = !StyleConstants.isSuperscript(getStyledEditorKit(editor).getInputAttributes());
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setSuperscript(attributes, superscript);
		StyleConstants.setSubscript(attributes, false);
		setCharacterAttributes(editor, attributes, false);
	}
}
