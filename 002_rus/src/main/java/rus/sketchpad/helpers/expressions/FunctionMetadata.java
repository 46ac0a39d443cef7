package rus.sketchpad.helpers.expressions;

import rus.sketchpad.helpers.expressions.analyze.Transformation;

/**
 * Arity example: 2 means exactly two arguments, and -1 means one or more.
 */
public interface FunctionMetadata {

  /**
   * @return positive number is fixed number of arguments 
   * and negative value is minimum numbers of arguments which should be passed
   */
  int getArity ();

  /**
   * argument type is used by caller to autocast its arguments before invoke.
   * It is recommended to use only basic types:
   * - Long
   * - Double
   * - String
   * - Boolean
   * - Value[]
   * and its wrappers.
   * Use Object.class if you accept anything.
   */
  Class getArgumentType (int arg);

  /**
   * @return false if points at some element in the list should be processed
   */
  @SuppressWarnings({"SimplifiableIfStatement"})
  boolean isDefinitionalDomainSupported ();

  Transformation getDefinition();

}
