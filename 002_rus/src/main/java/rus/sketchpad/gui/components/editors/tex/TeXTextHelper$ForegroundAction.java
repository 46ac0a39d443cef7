package rus.sketchpad.gui.components.editors.tex;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.UIManager;

import rus.sketchpad.gui.text.RawTextField;
import rus.sketchpad.gui.text.format.FontFormat;

public class TeXTextHelper$ForegroundAction extends RawTextField.TeXAction {

	public TeXTextHelper$ForegroundAction(String nm) {
		super(nm);
	}

	public void actionPerformed(ActionEvent e) {
		RawTextField editor = getEditor(e);
		if (editor != null) {
			Color color = null;
			// The colour is read only when the event comes from this editor, as with
			// invokeAction(name, value), where the command string carries the colour.
			if (e != null && e.getSource() == editor) {
				String content = e.getActionCommand();
				try {
                    // Color.decode accepts text such as "#0000FF" or "0x0000FF". Text that does
                    // not parse leaves color null and leads to error feedback.
                    color = Color.decode(content);
				} catch (NumberFormatException nfe) {
				}
			}

			if (color != null) {
				FontFormat format = new FontFormat();
				format.setForegroundColour(color);
                editor.getEditorCaret().getAssociatedCursor().applyFormat(format);
			} else {
				UIManager.getLookAndFeel().
					provideErrorFeedback(editor);
			}
            editor.requestFocus();
		}
	}
}
