/*
 * Turns an expression tree into a Ring, with varName as the only variable. Other variable names
 * become constants looked up in the registry. Function calls and empty nodes throw
 * StopProcessingException, which toPolynomial turns into null. Argument lists and unlisted
 * operators throw UnsupportedOperationException, which propagates. Subclasses decide how
 * variables, constants, powers and quotients are built.
 */
package rus.sketchpad.helpers.expressions.analyze;

import expr.tree.ArgumentListNode;
import expr.tree.BinaryOpNode;
import expr.tree.BracketsNode;
import expr.tree.ConstantNode;
import expr.tree.EmptyNode;
import expr.tree.FunctionCallNode;
import expr.tree.RootNode;
import expr.tree.UnaryOpNode;
import expr.tree.VariableNode;
import org.jscience.mathematics.structure.Ring;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.Operator;
import rus.sketchpad.helpers.runtime.FunctionRegistry;

/**
 * Builds a polynomial in varName as a Ring. Subclasses decide how variables, constants,
 * powers and division are represented.
 */
public abstract class PolynomialBuilder implements ExpressionVisitor {

  private final String varName;

  private final FunctionRegistry registry;

  public PolynomialBuilder(String varName, FunctionRegistry registry) {
    this.varName = varName;
    this.registry = registry;
  }

  /**
   * For sin(x)+1, visitFunction throws and the result is null. Exceptions other than
   * StopProcessingException reach the caller.
   */
  public Ring toPolynomial(ExpressionNode node) {
    try {
      return (Ring) node.accept(this, null);
    } catch (StopProcessingException e) {
      return null;
    }
  }

  public Ring visitFunction(FunctionCallNode node, Object data) {
    throw new StopProcessingException("'" + node.getName() + "' function called");
  }

  /**
   * This throws an exception that toPolynomial does not catch, so reaching a list fails loudly
   * instead of returning null.
   */
  public Ring visitSequence(ArgumentListNode node, Object data) {
    throw new UnsupportedOperationException("Should not be called (" + node.getExpressionText() + ")");
  }

  /**
   * With varName "x", the reference x goes to makeVariable, while a goes to makeConstant with
   * registry.getConstant("a").
   */
  public Ring visitReference(VariableNode node, Object data) {
    String name = node.getName();
    if (varName.equals(name)) {
      return makeVariable(node);
    } else {
      return makeConstant(registry.getConstant(name));
    }
  }

  public Ring visitParenthesized(BracketsNode node, Object data) {
    return (Ring) node.getChild(0).accept(this, data);
  }

  public Ring visitConstant(ConstantNode node, Object data) {
    return makeConstant(node.getValue());
  }

  public Ring visitNegation(UnaryOpNode node, Object data) {
    Ring handler = (Ring)node.getChild(0).accept(this, data);
    // opposite() serves as negation; MINUS below uses it the same way, building a - b as a +
    // opposite(b).
    if (node.isNegative()) {
      return (Ring) handler.opposite();
    } else {
      return handler;
    }
  }

  public Ring visitOperation(BinaryOpNode node, Object data) {
    Operator op = node.getOperator();
    ExpressionNode n1 = node.getChild(0);
    ExpressionNode n2 = node.getChild(1);
    // Both operands are built before the operator is checked, so a non-polynomial operand stops
    // processing before an unsupported operator is reported.
    Ring h1 = (Ring) n1.accept(this, data);
    Ring h2 = (Ring) n2.accept(this, data);
    switch (op) {
      case PLUS: return (Ring) h1.plus(h2);
      case MINUS: return (Ring) h1.plus(h2.opposite());
      case MUL: return (Ring) h1.times(h2);
      // Division and power are left to subclasses. MOD and any other operator not listed here
      // reach the exception below.
      case DIV: return divide(h1, h2);
      case POW: return power(h1, h2);
    }
    throw new UnsupportedOperationException("Not implemented yet:" + op);
  }

  public Ring visitMath(RootNode node, Object data) {
    return (Ring) node.getChild(0).accept(this, data);
  }

  public Ring visitNoOp(EmptyNode node, Object data) {
    throw new StopProcessingException("NoOp is not a polynom");

  }

  protected abstract Ring makeVariable(VariableNode node);

  protected abstract Ring makeConstant(Object node);

  protected abstract Ring power(Ring h1, Ring h2);

  protected abstract Ring divide(Ring h1, Ring h2);
}
