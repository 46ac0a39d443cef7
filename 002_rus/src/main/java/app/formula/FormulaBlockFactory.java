/*
 * Turns a function signature into the block sequence of its argument list. The sequence is an open
 * paren, then one parameter holder per parameter with commas only between them, then a closing
 * paren.
 */
package app.formula;

import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FunctionSignature;

public class FormulaBlockFactory
{
  private FormulaBlockFactory()
  {
  }

  public static List buildBlocks(FunctionSignature sig)
  {
    List result = new ArrayList();

    OpenParenNode openp = new OpenParenNode();
    ClosingParenBlock closep = new ClosingParenBlock();

    result.add(openp);
    for (int i = 0; i < sig.getParameterCount(); i++) {
      result.add(new ParameterHolderNode(sig.getParameterName(i), sig.getParameterType(i), sig.getParameterDescription(i)));

      // For example, three parameters give seven blocks, "( p , p , p )", and zero parameters give
      // just "(" and ")".
      if (i + 1 != sig.getParameterCount()) {
        result.add(new CommaBlock());
      }
    }
    result.add(closep);

    return result;
  }
}
