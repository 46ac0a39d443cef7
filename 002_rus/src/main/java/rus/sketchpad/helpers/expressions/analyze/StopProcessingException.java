/*
 * Unchecked signal that stops a tree walk. fillInStackTrace returns the exception itself without
 * recording a stack, which keeps each throw cheap.
 */
package rus.sketchpad.helpers.expressions.analyze;

public final class StopProcessingException extends RuntimeException {
  static final StopProcessingException INSTANCE = new StopProcessingException();

  public StopProcessingException() {
  }

  public StopProcessingException(String message) {
    super(message);
  }

  @Override
  public synchronized Throwable fillInStackTrace() {
    return this;
  }
}
