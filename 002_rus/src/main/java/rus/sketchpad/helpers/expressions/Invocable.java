/*
 * Pairs a call taking any number of arguments with its FunctionMetadata.
 */
package rus.sketchpad.helpers.expressions;

public interface Invocable {
  Object invoke (Object... args);
  FunctionMetadata getMetadata ();
}
