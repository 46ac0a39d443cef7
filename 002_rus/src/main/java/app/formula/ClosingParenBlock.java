/*
 * Represents a closing parenthesis in an editable expression and decides what text typed at either
 * edge of it does. Text typed before the paren goes to the left neighbour or becomes a new
 * variable. Text typed after it becomes an operator or a variable block placed after the paren; a
 * variable there is kept but flagged as a syntax error.
 */
package app.formula;

import app.text.block.BlockContainer;
import app.text.block.BlockElement;
import app.text.block.Position2;
import expression.frame.ExpressionFrame;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.expressions.Operator;

public class ClosingParenBlock extends ExpressionBlock
{
  public ClosingParenBlock()
  {
    super(")");
  }

  /**
   * The new parent is cast to ExpressionFrame, so it must be one. A paren with no left neighbour
   * is reported as a syntax error.
   */
  @Override
  public void attach(BlockContainer newParent) {
    super.attach(newParent);
    ExpressionFrame frame = (ExpressionFrame)newParent;
    if (null == getLeftBlock())
      frame.reportSyntaxError(this, ResourceManager.getString("expression-document.errors.expression-starts-with-closing-parenthesis"));
  }

  /**
   * Offset 1 is after the single character and offset 0 is before it.
   */
  @Override
  public Position2 insertText(int ofs, String text)
  {
    return 1 == ofs ? handleOperatorInput(text) : handleOperandInput(text);
  }

  private Position2 handleOperandInput(String text) {
    ExpressionFrame frame = (ExpressionFrame)this.parent;
    BlockElement left = getLeftBlock();
    if (null != left) {
      return left.insertText(left.length(), text);
    }
    if (isAlphanumericName(text)) {
      VariableBlock operand = new VariableBlock(text);
      frame.insertBetween(operand, this);
      frame.replaceBlock(this, this);
      return new Position2(operand, text.length());
    }
    return new Position2(this, 0);
  }

  private Position2 handleOperatorInput(String text)
  {
    ExpressionFrame frame = (ExpressionFrame)this.parent;
    if (isOperator(text))
    {
      OperatorBlock opBlock = new OperatorBlock(Operator.fromSymbol(text));
      frame.removeBetween(opBlock, this);
      frame.replaceBlock(this, this);
      return new Position2(opBlock, 1);
    }

    // Only letters and underscores pass here, so a digit such as "2" typed after the paren falls
    // through and leaves the caret at offset 1.
    if (isNameText(text))
    {
      VariableBlock op = new VariableBlock(text);
      frame.removeBetween(op, this);
      frame.replaceBlock(this, this);
      frame.reportSyntaxError(op, ResourceManager.getString("expression-document.errors.variable-follows-closing-parenthesis"));

      return new Position2(op, text.length());
    }

    return new Position2(this, 1);
  }

  @Override
  public String toString()
  {
    return "cl. paren.";
  }

  @Override
  public String getSource()
  {
    return ")";
  }
}
