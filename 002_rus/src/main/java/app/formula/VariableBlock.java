/*
 * Represents a name in an expression and turns typing inside it into structure: an open paren
 * makes a function call, an operator or comma splits the name, and caret moves merge it with a
 * neighbouring name. After each change it looks the name up through the frame's completion
 * providers and reports it as resolved, unresolved or mismatched against its expected type. Every
 * method casts the parent to ExpressionFrame, so the block must be attached first.
 */
package app.formula;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.text.block.BlockContainer;
import app.text.block.BlockElement;
import app.text.block.Position2;
import expression.frame.ExpressionFrame;

import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FunctionSignature;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.VariableDescriptor;
import rus.sketchpad.helpers.expressions.Operator;

public class VariableBlock extends ExpressionBlock
{
  /**
   * Refreshed from the block's text after each edit, removal and completion.
   */
  String name;
  /**
   * The expected type, NUMBER unless given; the name's looked-up type is compared with it.
   */
  FormulaEntityType entityType;

  public VariableBlock(String text)
  {
    this(text, FormulaEntityType.NUMBER);
  }

  public VariableBlock(String text, FormulaEntityType type)
  {
    super(text);

    this.name = text;
    this.entityType = type;
  }

  /**
   * The type is checked only after attaching, because updateEntityType reports to the parent
   * frame.
   */
  @Override
  public void attach(BlockContainer newParent)
  {
    super.attach(newParent);
    updateEntityType();
  }

  @Override
  public Position2 insertText(int ofs, String text)
  {
    ExpressionFrame frame = (ExpressionFrame)this.parent;

    // "(" at the end calls the function. At the start it only adds a paren before the name and
    // leaves the caret where it was.
    if ("(".equalsIgnoreCase(text))
    {
      if (ofs == this.name.length()) {
        return handleFunctionCall();
      }
      if (ofs == 0) {
        frame.insertBetween(new OpenParenNode(), this);
        return new Position2(this, 0);
      }

      // In the middle the name is split: "sinx" at offset 3 becomes function "sin", then "(", then
      // variable "x", with the caret at offset 3 of the function.
      List newBlocks = new ArrayList();
      FunctionNode f = new FunctionNode(this.name.substring(0, ofs), this.entityType);

      VariableBlock argument = new VariableBlock(this.name.substring(ofs));

      newBlocks.add(new OpenParenNode());
      newBlocks.add(argument);

      frame.removeBlocks(newBlocks, this);
      frame.replaceBlock(this, f);

      return new Position2(f, ofs);
    }

    if ((")".equalsIgnoreCase(text)) && (ofs == this.name.length())) {
      ClosingParenBlock cp = new ClosingParenBlock();
      frame.removeBetween(cp, this);
      frame.replaceBlock(this, this);
      return new Position2(cp, 1);
    }

    // A comma typed at the end when a comma already follows just steps over it.
    if ((ofs == this.name.length()) && (",".equals(text))) {
      BlockElement next = getRightBlock();
      if ((next instanceof CommaBlock)) {
        return new Position2(next, 1);
      }

    }

    // Operators and commas split the name in the middle. At offset 0 they go to the end of a left
    // neighbour if there is one. Otherwise they become a new block beside the name.
    if ((isOperator(text)) || (",".equals(text))) {
      if ((ofs > 0) && (ofs < this.name.length()))
        return splitOnOperator(ofs, text);
      if (0 == ofs) {
        BlockElement prev = getLeftBlock();
        if (null != prev) {
          return prev.insertText(prev.length(), text);
        }
        frame.insertBetween(",".equals(text) ? new CommaBlock() : new OperatorBlock(Operator.fromSymbol(text)), this);

        return new Position2(this, 0);
      }if (ofs == this.name.length()) {
        ExpressionBlock newOp = ",".equals(text) ? new CommaBlock() : new OperatorBlock(Operator.fromSymbol(text));

        frame.removeBetween(newOp, this);
        frame.replaceBlock(this, this);
        return new Position2(newOp, 1);
      }

    }

    // A name may not start with a digit: "2" is refused at offset 0 of "x" but accepted at its
    // end, giving "x2". Refused input leaves the caret unchanged.
    if (0 == ofs ? !isNameText(text) : !isAlphanumericName(text)) {
      return new Position2(this, ofs);
    }
    Position2 result = super.insertText(ofs, text);
    this.name = getString();
    updateEntityType();
    return result;
  }

  @Override
  public Position2 removeRange(int start, int end)
  {
    Position2 result = super.removeRange(start, end);
    this.name = getString();
    // An emptied name may have left the frame, which then has nothing to report to.
    if (null != this.parent)
      updateEntityType();
    return result;
  }

  /**
   * Despite its name, prev holds the right neighbour, which this block absorbs while keeping its
   * own type; an open paren instead turns this name into a function node. Because this text comes
   * first the caret offset stays the same, so "ab" joined with "cd" gives "abcd".
   */
  @Override
  public Position2 getPositionBefore(int offset) {
    BlockElement prev = getRightBlock();

    ExpressionFrame frame = (ExpressionFrame)this.parent;
    if ((prev instanceof VariableBlock))
    {
      VariableBlock newBlock = new VariableBlock(this.name + ((VariableBlock)prev).name, this.entityType);

      frame.removeBlock(prev);
      frame.replaceBlock(this, newBlock);

      return new Position2(newBlock, offset);
    }if ((prev instanceof FunctionNode))
    {
      FunctionNode newBlock = new FunctionNode(this.name + ((FunctionNode)prev).name, this.entityType);

      frame.removeBlock(prev);
      frame.replaceBlock(this, newBlock);

      return new Position2(newBlock, offset);
    }if ((prev instanceof OpenParenNode))
    {
      FunctionNode newBlock = new FunctionNode(this.name, this.entityType);

      frame.removeBlock(prev);
      frame.replaceBlock(this, newBlock);

      return new Position2(newBlock, offset);
    }

    return null;
  }

  /**
   * Absorbs a variable or function node on the left into a new VariableBlock that takes the left
   * block's type. The caret shifts by the left name's length, so "ab" then "cd" at offset 0 gives
   * "abcd" at offset 2. For any other neighbour this returns null.
   */
  @Override
  public Position2 getPositionAfter(int offset) {
    Position2 result = null;
    BlockElement prev = getLeftBlock();

    ExpressionFrame frame = (ExpressionFrame)this.parent;
    if ((prev instanceof VariableBlock))
    {
      VariableBlock newBlock = new VariableBlock(((VariableBlock)prev).name + this.name, ((VariableBlock)prev).entityType);

      frame.removeBlock(prev);
      frame.replaceBlock(this, newBlock);

      result = new Position2(newBlock, offset + ((VariableBlock)prev).name.length());
    } else if ((prev instanceof FunctionNode))
    {
      VariableBlock newBlock = new VariableBlock(((FunctionNode)prev).name + this.name, ((FunctionNode)prev).entityType);

      frame.removeBlock(prev);
      frame.replaceBlock(this, newBlock);

      result = new Position2(newBlock, offset + ((FunctionNode)prev).name.length());
    }

    return result;
  }

  @Override
  public List getChildren() {
    ExpressionFrame frame = (ExpressionFrame)this.parent;

    return frame.getProviderFor(this.entityType).getCompletions(this.entityType, this.name);
  }

  /**
   * Applies a chosen completion. A function descriptor replaces this block with a function node
   * plus the signature's argument blocks. Any other descriptor renames the block and rechecks its
   * type.
   */
  @Override
  public Position2 endPosition(Object childInfo) {
    Position2 result = null;
    if (!(childInfo instanceof VariableDescriptor)) {
      return new Position2(this, length());
    }

    VariableDescriptor descr = (VariableDescriptor)childInfo;

    ExpressionFrame frame = (ExpressionFrame)this.parent;
    if (FormulaEntityType.FUNCTION == descr.getType())
    {
      FunctionSignature sig = frame.getCompletionProvider().getFunction(descr.name());

      FunctionNode f = new FunctionNode(sig.name(), this.entityType);

      frame.removeBlocks(FormulaBlockFactory.buildBlocks(sig), this);
      frame.replaceBlock(this, f);

      result = new Position2(f.getRightBlock(), 1);
    } else {
      this.name = descr.name();
      setString(this.name);

      updateEntityType();
      result = new Position2(this, length());
    }

    return result;
  }

  @Override
  public String toString()
  {
    return "var:" + this.name;
  }

  @Override
  public String getSource()
  {
    return this.name;
  }

  /**
   * A name with no known signature is called with no parameters, so it gets just "(" and ")". The
   * caret goes to offset 1 of the block right of the function node.
   */
  private Position2 handleFunctionCall() {
    ExpressionFrame frame = (ExpressionFrame)this.parent;
    FunctionSignature sig = frame.getCompletionProvider().getFunction(this.name);
    if (null == sig) {
      sig = new FunctionSignature(this.name, FormulaEntityType.NUMBER, Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
    }

    FunctionNode f = new FunctionNode(this.name, this.entityType);

    frame.removeBlocks(FormulaBlockFactory.buildBlocks(sig), this);
    frame.replaceBlock(this, f);

    return new Position2(f.getRightBlock(), 1);
  }

  /**
   * For example, "ab" with "+" at offset 1 becomes "a", "+", "b" with the caret after the
   * operator; both halves get the default NUMBER type.
   */
  private Position2 splitOnOperator(int ofs, String text) {
    ExpressionFrame frame = (ExpressionFrame)this.parent;
    ExpressionBlock newOp = ",".equals(text) ? new CommaBlock() : new OperatorBlock(Operator.fromSymbol(text));

    VariableBlock second = new VariableBlock(this.name.substring(ofs));
    List newBlocks = new ArrayList();

    newBlocks.add(newOp);
    newBlocks.add(second);

    frame.removeBlocks(newBlocks, this);
    frame.replaceBlock(this, new VariableBlock(this.name.substring(0, ofs)));

    return new Position2(newOp, 1);
  }

	private void updateEntityType() {
		ExpressionFrame frame = (ExpressionFrame) this.parent;
		FormulaEntityType actualType = lookupEntityType();

		if (null == actualType) {
			frame.reportUnresolvedVariable(this);
		} else if (actualType == this.entityType) {
			frame.reportBlockWellFormed(this);
		}
		else {
			frame.reportTypeMismatch(this, this.entityType, actualType);
		}
	}

  /**
   * Types are tried in enum order and only an exact name match counts, so a name known under
   * several types gets the first of them.
   */
  private FormulaEntityType lookupEntityType() {
    ExpressionFrame frame = (ExpressionFrame)this.parent;
    FormulaEntityType[] types = FormulaEntityType.values();

    for (int i = 0; i < types.length; i++) {
      List l = frame.getProviderFor(types[i]).getCompletions(types[i], this.name);
      for (int j = 0; j < l.size(); j++) {
        VariableDescriptor d = (VariableDescriptor)l.get(j);
        if (d.name().equals(this.name))
          return d.getType();
      }
    }
    return null;
  }
}
