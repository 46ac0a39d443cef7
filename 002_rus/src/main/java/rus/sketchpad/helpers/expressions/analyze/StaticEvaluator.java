/*
 * Evaluates an expression only when every variable it meets is static by isStaticVariable. Static
 * names read registry constants and function calls invoke registry functions. A non-static
 * variable throws StopProcessingException. isEvaluable runs a full evaluation and maps that
 * exception to false, while EvaluatorException still propagates.
 */
package rus.sketchpad.helpers.expressions.analyze;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.evaluation.EvaluatorException;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;
import rus.sketchpad.helpers.runtime.FunctionRegistry;

public abstract class StaticEvaluator extends ExpressionEvaluator {

  private final FunctionRegistry registry;

  protected StaticEvaluator(FunctionRegistry registry) {
    this.registry = registry;
  }

  protected abstract boolean isStaticVariable(String name);


  /**
   * Only adds StopProcessingException to the declared throws clause.
   */
  @Override
  public double evaluate(ExpressionNode node) throws EvaluatorException, StopProcessingException {
    return super.evaluate(node);
  }

  public boolean isEvaluable(ExpressionNode node) throws EvaluatorException {
    try {
      evaluate(node);
      return true;
    } catch (StopProcessingException e) {
      return false;
    }
  }

  @Override
  protected Object callFunction(String name, Object[] args) {
    return registry.getFunction(name).invoke(args);
  }

  @Override
  protected Object lookupVariable(String name) {
    if (isStaticVariable(name)) {
      return registry.getConstant(name);
    }
    throw new StopProcessingException("variable '" + name + "' is not static");
  }

}
