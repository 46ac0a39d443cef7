/*
 * Holds a function name as it is typed and copies the block text into name after each accepted
 * edit. Each copy is then checked against the frame's function prototypes. An operator typed
 * inside the name, or at either end, splits the block or turns it into an operand. The edge
 * methods merge a preceding operand into the name, or turn the block into an operand when no open
 * parenthesis follows.
 */
package app.formula;

import app.block.CaretPosition;
import app.block.CompositeElement;
import app.block.FormulaNode;
import app.expression.ExpressionFrame;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FunctionPrototype;
import rus.sketchpad.helpers.expressions.Operator;

import java.util.ArrayList;
import java.util.List;

public class FunctionBlock extends FormulaBlock {

	String name;
	/**
	 * Expected type, compared by updateType against the type of the prototype found for name.
	 */
	FormulaEntityType type;

	public FunctionBlock(String source) {
		this(source, FormulaEntityType.NUMBER);
	}
	
	public FunctionBlock(String source, FormulaEntityType type) {
		super(source);
		this.name = source;
		this.type = type;
	}

	@Override
	public void setContainer(CompositeElement content) {
		super.setContainer(content);
		// Runs after super.setContainer so the check uses the new container.
		updateType();
	}

	@Override
	public CaretPosition insertChar(int offset, String ch) {
		ExpressionFrame frame = (ExpressionFrame)this.frame;
		if (isOperator(ch)) {
			// For "sinx" with "+" typed at offset 3, splitAt produces "sin", "+", "x".
			if (offset>0 && offset<name.length()) {
				return splitAt(offset, ch);
			} else if (0==offset) {
				FormulaNode neighbor = previousBlock();
				if (null != neighbor) {
					// At the start, the operator goes to the end of the previous block; with no
					// previous block a new operator is inserted before and the caret stays at
					// offset 0.
					return neighbor.insertChar(neighbor.length(), ch);
				} else {
					frame.insertBefore(
							new BinaryOpBlock(Operator.fromSymbol(ch)), 
							this
					);
					return new CaretPosition(this, 0);
				}
			} else if (offset == name.length()) {
				BinaryOpBlock operator = new BinaryOpBlock(Operator.fromSymbol(ch));
				frame.insertAfter(operator, this);
				// Typing "*" at the end of "f" turns it into operand "f" of the same type followed
				// by "*", with the caret after the operator.
				frame.replaceBlock(this, new OperandBlock(name, type));
				return new CaretPosition(operator, 1);
			}
		}
		// The first character must be a letter or underscore, and digits are allowed later: "2" at
		// offset 0 is ignored, but at offset 1 of "f" it gives "f2".
		if ((0 == offset && !isWord(ch)) || (0 != offset && !isIdentifier(ch))) {
			return new CaretPosition(this, offset);
		} else {
			CaretPosition result = super.insertChar(offset, ch);
			name = getText();
			updateType();
			return result;
		}
	}

	@Override
	public CaretPosition deleteRange(int begin, int end) {
		CaretPosition result = super.deleteRange(begin, end);
		// name follows the text after deletion, and the type is rechecked.
		name = getText();
		updateType();
		return result;
	}

	@Override
	public CaretPosition findLeftEdge(int offset) {
		FormulaNode parent = nextBlock();
		ExpressionFrame frame = (ExpressionFrame)this.frame;
		if (parent instanceof OpenParenBlock) {
			return null;
		} else {
			// Any block other than an open parenthesis after the name means it is not a call, so
			// the block becomes an operand with the same name, type and caret offset.
			OperandBlock replace = new OperandBlock(name, type);
			frame.replaceBlock(this, replace);
			return new CaretPosition(replace, offset);
		}
	}

	@Override
	public CaretPosition findRightEdge(int offset) {
		FormulaNode neighbor = previousBlock();
		ExpressionFrame frame = (ExpressionFrame)this.frame;
		if (neighbor instanceof OperandBlock) {
			OperandBlock operand = (OperandBlock)neighbor;
			String neighborStr = operand.text;
			// Operand "ab" before function "sin" at offset 1 becomes function "absin" with the
			// caret at 1 + 2 = 3.
			FunctionBlock replace = new FunctionBlock(neighborStr + name, type);
			frame.removeBlock(neighbor);
			frame.replaceBlock(this, replace);
			return new CaretPosition(replace, offset+neighborStr.length());
		} else {
			return null;
		}
	}
	
	@Override
	public String toString() {
		return "func: " + name;
	}

	@Override
	public String getSource() {
		return name;
	}

	private CaretPosition splitAt(int offset, String ch) {
		ExpressionFrame frame = (ExpressionFrame)this.frame;
		List blocks = new ArrayList();
		// Both new parts take the NUMBER type whatever this block's type was.
		blocks.add(new OperandBlock(name.substring(0, offset), FormulaEntityType.NUMBER));
		blocks.add(new BinaryOpBlock(Operator.fromSymbol(ch)));
		frame.insertAllBefore(blocks, this);
		FunctionBlock result = new FunctionBlock(name.substring(offset), FormulaEntityType.NUMBER);
		frame.replaceBlock(this, result);
		return new CaretPosition(result, 0);
	}

	/**
	 * Reports one of three outcomes: no prototype found, the types match, or they differ.
	 */
	private void updateType() {
		ExpressionFrame frame = (ExpressionFrame) this.frame;
		FormulaEntityType actualType = lookupType();
		if (null == actualType) {
			frame.reportFunctionNotResolved(this);
		} else if (actualType == type) {
			frame.blockBecameWellFormed(this);
		} else {
			frame.reportTypeMismatch(this, type, actualType);
		}
	}

	private FormulaEntityType lookupType() {
		ExpressionFrame frame = (ExpressionFrame)this.frame;
		FunctionPrototype prototype = frame.getFunctionPrototypesProvider()
			.findPrototype(name);
		return null == prototype ? null : prototype.getType();
	}

}
