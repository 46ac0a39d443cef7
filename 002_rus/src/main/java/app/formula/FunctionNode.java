/*
 * Editable block for a function name whose expected result type is checked against the prototypes
 * the parent frame provides, both after attach and after every edit. An operator typed inside the
 * name splits it, and one typed at the end turns it into a variable. Moving the caret out can turn
 * it into a variable or absorb a variable on its left.
 */
package app.formula;

import java.util.ArrayList;
import java.util.List;

import app.text.block.BlockContainer;
import app.text.block.BlockElement;
import app.text.block.Position2;
import autocomplete.FunctionPrototypesProvider;
import expression.frame.ExpressionFrame;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FunctionSignature;
import rus.sketchpad.helpers.expressions.Operator;

public class FunctionNode extends ExpressionBlock {

	String name;
	/**
	 * Expected result type. It is compared with the looked-up return type but never overwritten by
	 * it.
	 */
	FormulaEntityType entityType;

	public FunctionNode(String text) {
		this(text, FormulaEntityType.NUMBER);
	}

	public FunctionNode(String name, FormulaEntityType entityType) {
		super(name);
		this.name = name;
		this.entityType = entityType;
	}

	public void attach(BlockContainer container) {
		super.attach(container);
		// The type check needs the parent frame, so it can only run once attached.
		updateEntityType();
	}

	public Position2 insertText(int ind, String text) {
		ExpressionFrame p = (ExpressionFrame) this.parent;
		if (isOperator(text)) {

			// split function
			if (ind > 0 && ind < name.length()) {

				return splitAndInsertOperator(ind, text);
			} else if (0 == ind) {
				// At the start of the name, the operator goes to the block on the left. With no
				// such block, a new operator block is inserted through the frame and the caret
				// stays at offset 0.
				BlockElement left = getLeftBlock();
				if (null != left)
					return left.insertText(left.length(), text);
				else {
					OperatorBlock op = new OperatorBlock(Operator.fromSymbol(text));
					p.insertBetween(op, this);
					return new Position2(this, 0);
				}
			}

			else if (ind == name.length()) {
				// op after function
				OperatorBlock op = new OperatorBlock(Operator.fromSymbol(text));
				p.removeBetween(op, this);
				p.replaceBlock(this, new VariableBlock(name, entityType));
				return new Position2(op, 1);
			}
		}

		// Only the first character must pass isNameText; later characters need only
		// isAlphanumericName. Rejected text leaves the caret where it was.
		boolean textIsAcceptableInPosition = (0 == ind) ? this.isNameText(text) : super.isAlphanumericName(text);

		if (textIsAcceptableInPosition) {
			Position2 pos = super.insertText(ind, text);
			// The name is rebuilt from the block text so the prototype lookup sees the new
			// spelling.
			name = getString();
			updateEntityType();
			return pos;
		}

		else
			return new Position2(this, ind);
	}

	public Position2 removeRange(int from, int to) {
		Position2 pos = super.removeRange(from, to);
		name = getString();
		// An emptied name may have left the frame, which then has nothing to report to.
		if (null != parent)
			updateEntityType();

		return pos;
	}

	public Position2 getPositionBefore(int x) {

		BlockElement right = getRightBlock();
		ExpressionFrame p = (ExpressionFrame) this.parent;
		// Returns null when an opening parenthesis follows, keeping the function form.
		if (!(right instanceof OpenParenNode)) {
			VariableBlock var = new VariableBlock(name, entityType);
			p.replaceBlock(this, var);
			return new Position2(var, x);
		} else
			return null;
	}

	public Position2 getPositionAfter(int x) {
		BlockElement left = getLeftBlock();
		ExpressionFrame p = (ExpressionFrame) this.parent;
		// A variable on the left is merged in front: left "ab" with name "s" gives function "abs",
		// and caret x shifts by 2.
		if (left instanceof VariableBlock) {
			String leftName = ((VariableBlock) left).name;
			FunctionNode function = new FunctionNode(leftName + name, entityType);
			p.removeBlock(left);
			p.replaceBlock(this, function);
			return new Position2(function, x + leftName.length());
		}

		else
			return null;
	}

	public String toString() {
		return "func: " + name;
	}

	public String getSource() {
		return name;
	}

	private Position2 splitAndInsertOperator(int ind, String text) {
		ExpressionFrame p = (ExpressionFrame) this.parent;
		// Example: "sin" split at 1 with "+" yields variable "s", operator "+", then function "in"
		// with the caret at its start.
		List blocks = new ArrayList();
		blocks.add(new VariableBlock(name.substring(0, ind), FormulaEntityType.NUMBER));
		blocks.add(new OperatorBlock(Operator.fromSymbol(text)));
		p.insertBlocks(blocks, this);
		FunctionNode opSucc = new FunctionNode(name.substring(ind), FormulaEntityType.NUMBER);
		p.replaceBlock(this, opSucc);
		return new Position2(opSucc, 0);
	}

	private void updateEntityType() {
		ExpressionFrame p = (ExpressionFrame) this.parent;
		FormulaEntityType nuu = lookupEntityType();
		if (null == nuu) {
			p.reportUnresolvedFunction(this);
		} else if (nuu == entityType) {
			p.reportBlockWellFormed(this);

		} else
			p.reportTypeMismatch(this, entityType, nuu);

	}

	private FormulaEntityType lookupEntityType() {
		ExpressionFrame p = (ExpressionFrame) this.parent;
		FunctionPrototypesProvider provider = p.getCompletionProvider();
		FunctionSignature signature = provider.getFunction(this.name);
		return (null == signature) ? null : signature.getReturnType();
	}
}
