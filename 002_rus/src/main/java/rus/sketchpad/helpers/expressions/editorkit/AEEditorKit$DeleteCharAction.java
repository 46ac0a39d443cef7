package rus.sketchpad.helpers.expressions.editorkit;

import java.awt.event.ActionEvent;

import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

public class AEEditorKit$DeleteCharAction extends TextAction {

	/**
	 * @param name
	 *            action name
	 * @param shift
	 *            either 1 or -1 - shift in deleting characters
	 */
	public AEEditorKit$DeleteCharAction(String name, int shift) {
		super(name);
		this.shift = shift;
	}

	public void actionPerformed(ActionEvent e) {
		JTextComponent target = getTextComponent(e);
		if (target != null) {
			if (target.isEditable()) {
				try {
					ExpressionDocument doc = (ExpressionDocument) target.getDocument();
					
					int dot = target.getSelectionStart();
					int mark = target.getSelectionEnd();
					// With no selection, deletion extends one character in the direction of shift.
					if (mark == dot) {
						if (shift > 0)
							mark += shift;
						else
							dot += shift;
					}

					// Deleting past either end of the document returns here without error
					// feedback.
					if(dot<0 || mark>doc.getLength()) // Allow parsing errors, be robust
						return;

					int start = dot;
					int end = mark;

					// In strict mode, a deletion touching an identifier widens to the whole
					// identifier. For example, a backspace at 6 inside an identifier at 4..7
					// removes 4..7.
					if(!doc.isAllowFreeEditing()) {
						ExpressionToken firstTk = doc.getToken(start);
						ExpressionToken lastTk = doc.getToken(end-1);
						if(AEDocument.isIdentifier(firstTk))
							start = firstTk.getStartPos();
						if(AEDocument.isIdentifier(lastTk))
							end = lastTk.getEndPos();
					}

					doc.remove(start, end - start);
					return;

				} catch (BadLocationException bl) {
					// Falls through to the error feedback below.
					AEEditorKit.log.info(bl);
				}
			}
		}
		UIManager.getLookAndFeel().provideErrorFeedback(target);
	}

	private final int shift;
}
