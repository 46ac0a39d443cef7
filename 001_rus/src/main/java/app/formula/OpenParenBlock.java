/*
 * Passes typing on an open parenthesis to the block after it. An operand, function or power block
 * there gets the character at its offset 0, whatever offset was given. Between empty parentheses a
 * new operand is created, and in any other case nothing changes.
 */
package app.formula;

import app.block.CaretPosition;
import app.block.FormulaNode;
import app.expression.ExpressionFrame;

/**
 * Блок открывающей скобки.
 * Ввод передаётся следующему блоку-операнду, а перед закрывающей скобкой
 * создаёт новый операнд.
 */
public class OpenParenBlock extends FormulaBlock {

	public OpenParenBlock() {
		super("(");
	}

	@Override
	public CaretPosition insertChar(int offset, String ch) {
		ExpressionFrame frame = (ExpressionFrame)this.frame;
		FormulaNode parent = nextBlock();
		if (parent instanceof FunctionBlock || parent instanceof OperandBlock
				|| parent instanceof PowerBlock) {
			return parent.insertChar(0, ch);
		} else if (parent instanceof CloseParenBlock) {
			// Typing "x" into "()" gives "(x)" with the caret after "x"; the character is not
			// checked, so any string becomes an operand.
			OperandBlock replace = new OperandBlock(ch);
			frame.insertAfter(replace, this);
			frame.replaceBlock(this, this);
			return new CaretPosition(replace, ch.length());
		} else {
			return new CaretPosition(this, offset);
		}
	}

	@Override
	public CaretPosition deleteRange(int begin, int end) {
		CaretPosition result = super.deleteRange(begin, end);
		return result;
	}

	@Override
	public String toString() {
		return "op. paren.";
	}

	@Override
	public String getSource() {
		return "(";
	}

}
