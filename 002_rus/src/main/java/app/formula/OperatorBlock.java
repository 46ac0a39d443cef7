/*
 * A one-character binary operator block that routes text typed at its two edges. Text next to a
 * variable or function node extends that neighbour's name. Otherwise createBlockFor turns the text
 * into a new operator, paren or variable on the typed side. Unrecognised text leaves the caret
 * just after the operator.
 */
package app.formula;

import app.text.block.BlockElement;
import app.text.block.Position2;
import expression.frame.ExpressionFrame;

import rus.sketchpad.helpers.expressions.Operator;

public class OperatorBlock extends ExpressionBlock
{
  Operator operator;

  public OperatorBlock(Operator op)
  {
    super(op.getOp());

    this.operator = op;
  }

  @Override
  public Position2 insertText(int ofs, String text)
  {
    if (0 == ofs) {
      return handleLeftInput(text);
    }
    if (1 == ofs) {
      return handleRightInput(text);
    }
    // No other offset can occur in a one-character block.
    throw new IllegalStateException("Binary operation block is 1 character long!");
  }

  /**
   * The new block goes in via insertBetween, the call these blocks use for input at a block's left
   * edge; removeBetween serves the right edge.
   */
  private Position2 handleLeftInput(String text)
  {
    ExpressionFrame frame = (ExpressionFrame)this.parent;
    BlockElement left = getLeftBlock();
    if (((left instanceof VariableBlock)) || ((left instanceof FunctionNode))) {
      return left.insertText(left.length(), text);
    }
    BlockElement block = createBlockFor(text);
    if (null != block) {
      frame.insertBetween(block, this);
      frame.replaceBlock(this, this);
      return new Position2(block, block.length());
    }
    return new Position2(this, 1);
  }

  private Position2 handleRightInput(String text)
  {
    ExpressionFrame frame = (ExpressionFrame)this.parent;
    BlockElement right = getRightBlock();
    if (((right instanceof VariableBlock)) || ((right instanceof FunctionNode))) {
      return right.insertText(0, text);
    }
    BlockElement block = createBlockFor(text);
    if (null != block) {
      frame.removeBetween(block, this);
      frame.replaceBlock(this, this);
      return new Position2(block, block.length());
    }
    return new Position2(this, 1);
  }

  /**
   * The checks run in this order, so digits also become a VariableBlock. "3" passes
   * isAlphanumericName, while "3.5" fails on the dot and yields null.
   */
  private BlockElement createBlockFor(String text) {
    if (isOperator(text)) {
      return new OperatorBlock(Operator.fromSymbol(text));
    }
    if ("(".equals(text)) {
      return new OpenParenNode();
    }
    if (")".equals(text)) {
      return new ClosingParenBlock();
    }
    if (isAlphanumericName(text)) {
      return new VariableBlock(text);
    }
    return null;
  }

  @Override
  public String toString()
  {
    return "binop:" + this.operator;
  }

  @Override
  public String getSource()
  {
    return this.operator.getOp();
  }
}
