package rus.sketchpad.helpers.scripting;

/**
 * A script source could not be converted to another source type or parsed for substitution.
 */
public class CantTransformSource extends Exception {

    public CantTransformSource(String message) {
        super(message);
    }

    public CantTransformSource(Throwable cause) {
        super(cause);
    }

    public CantTransformSource(String message, Throwable cause) {
        super(message, cause);
    }
}
