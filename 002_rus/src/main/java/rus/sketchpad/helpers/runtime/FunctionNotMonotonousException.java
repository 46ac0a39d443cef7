package rus.sketchpad.helpers.runtime;

/**
 * Thrown by the inverse function when the function takes the sought value more than once.
 */
public class FunctionNotMonotonousException extends RuntimeException {

    public FunctionNotMonotonousException(String message) {
        super(message);
    }
}
