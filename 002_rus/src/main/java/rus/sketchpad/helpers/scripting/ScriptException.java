package rus.sketchpad.helpers.scripting;

/**
 * A script failed to compile or to run; unchecked, so function evaluation can pass it on.
 */
public class ScriptException extends RuntimeException {

    public ScriptException(String message) {
        super(message);
    }

    public ScriptException(String message, Throwable cause) {
        super(message, cause);
    }
}
