/*
 * Caret filter for an AEEditorPane whose document must be an ExpressionDocument. It keeps the
 * caret from stopping inside an identifier token, so an identifier acts as one unit.
 */
package rus.sketchpad.helpers.expressions.editorkit;

import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

class TokenNavigationFilter extends NavigationFilter {
	final AEEditorPane editorPane;

	TokenNavigationFilter(AEEditorPane editorPane) {
		this.editorPane = editorPane;
	}

	@Override
	public void setDot(FilterBypass fb, int dot, Position.Bias bias)
	{

		final ExpressionToken token = ((ExpressionDocument) editorPane.getDocument()).getToken(dot);
		if (token != null && AEDocument.isIdentifier(token)) {
			int start = token.getStartPos();
			int end = token.getEndPos();
			// The caret snaps to the nearer edge, and ties go to the start. For example, with an
			// identifier spanning 3..8, dot 5 gives 3>=2 and snaps to 3. Dot 6 gives 2>=3, which
			// is false, so it snaps to 8.
			if (end - dot >= dot - start)
				fb.setDot(start, bias);
			else
				fb.setDot(end, bias);
		}
		else
			super.setDot(fb, dot, bias);

	}

	@Override
	public void moveDot(FilterBypass fb, int dot, Position.Bias bias)
	{

		final ExpressionToken token = ((ExpressionDocument) editorPane.getDocument()).getToken(dot);
		if (token != null && AEDocument.isIdentifier(token)) {
			int start = token.getStartPos();
			int end = token.getEndPos();
			if (end - dot >= dot - start)
				fb.moveDot(start, bias);
			else
				fb.moveDot(end, bias);
		}
		else
			super.moveDot(fb, dot, bias);
	}

	@Override
	public int getNextVisualPositionFrom(JTextComponent text, int pos, Position.Bias b, int direction, Position.Bias[] biasRet) throws BadLocationException
	{
		// The default move is computed first. If it lands strictly inside an identifier, the caret
		// jumps to that identifier's edge in the direction of travel, so a single arrow key skips
		// the whole name.
		int result = super.getNextVisualPositionFrom(text, pos, b, direction, biasRet);
		final ExpressionToken token = ((ExpressionDocument) editorPane.getDocument()).getToken(result);
		if (token != null && AEDocument.isIdentifier(token)) {
			int start = token.getStartPos();
			int end = token.getEndPos();
			if (result == start || result == end)
				return result;
			switch (direction) {
				case SwingConstants.NORTH:
				case SwingConstants.WEST:
					return start;
				case SwingConstants.EAST:
				case SwingConstants.SOUTH:
					return end;
			}
		}
		return result;
	}
}
