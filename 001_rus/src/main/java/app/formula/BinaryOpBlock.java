/*
 * Edits a one-character binary operator block whose operator symbol never changes through typing.
 * A character typed at offset 0 or 1 goes to the adjoining operand or function block when there is
 * one. Otherwise createBlock turns it into a new operator, parenthesis or operand block beside
 * this one. When createBlock yields null the character is dropped and the caret stays after the
 * operator.
 */
package app.formula;

import app.block.CaretPosition;
import app.block.FormulaNode;
import app.expression.ExpressionFrame;
import rus.sketchpad.helpers.expressions.Operator;

/**
 * Блок бинарной операции, может состоять из единственного символа, и 
 * редактирование всегда даёт отщепление формирующихся в расположениях отличных 
 * от должных операторов и операндов. Центральный блок всегда имеет размер 1.
 */
public class BinaryOpBlock extends FormulaBlock {

	/**
	 * Supplies both the block text through getOp and the results of getSource and toString.
	 */
	Operator operator;

	public BinaryOpBlock(Operator operator) {
		super(operator.getOp());
		this.operator = operator;
	}

	@Override
	public CaretPosition insertChar(int offset, String ch) {
		// Offsets 0 and 1 are the caret positions before and after the single character, so any
		// other offset is out of range and throws.
		if (0 == offset) {
			return insertLeft(ch);
		} else if (1 == offset) {
			return insertRight(ch);
		} else {
			throw new IllegalStateException("Binary operation block is 1" +
				" character long!"
			);
		}
	}

	private CaretPosition insertLeft(String ch) {
		ExpressionFrame frame = (ExpressionFrame)this.frame;
		FormulaNode neighbor = previousBlock();
		// Typing before "+" in "a+b" sends "c" to the end of operand "a", giving "ac+b".
		if (neighbor instanceof OperandBlock || neighbor instanceof FunctionBlock) {
			return neighbor.insertChar(neighbor.length(), ch);
		} else {
			FormulaNode result = createBlock(ch);
			if (null != result) {
				frame.insertBefore(result, this);
				frame.replaceBlock(this, this);
				return new CaretPosition(result, result.length());
			}
		}
		return new CaretPosition(this, 1);
	}

	private CaretPosition insertRight(String ch) {
		ExpressionFrame frame = (ExpressionFrame)this.frame;
		FormulaNode parent = nextBlock();
		if (parent instanceof OperandBlock || parent instanceof FunctionBlock) {
			// Typing after "+" in "a+b" sends "c" to offset 0 of "b", giving "a+cb".
			return parent.insertChar(0, ch);
		} else {
			FormulaNode result = createBlock(ch);
			if (null != result) {
				frame.insertAfter(result, this);
				frame.replaceBlock(this, this);
				return new CaretPosition(result, result.length());
			}
		}
		return new CaretPosition(this, 1);
	}
	
	/**
	 * Digits pass isIdentifier, so "5" becomes an OperandBlock, not a ConstantBlock; characters
	 * matching none of the tests return null.
	 */
	private FormulaNode createBlock(String ch) {
		if (isOperator(ch)) {
			return new BinaryOpBlock(Operator.fromSymbol(ch));
		} else if ("(".equals(ch)) {
			return new OpenParenBlock();
		} else if (")".equals(ch)) {
			return new CloseParenBlock();
		} else if (isIdentifier(ch)) {
			return new OperandBlock(ch);
		}
		return null;
	}

	@Override
	public String toString() {
		return "binop:"+operator;
	}

	@Override
	public String getSource() {
		// Returns the operator symbol, not the block's current text.
		return operator.getOp();
	}

}
