package rus.sketchpad.gui.text;

/**
 * A source text could not be turned into a formatted text, for example because it does not parse.
 */
public class CantImportException extends Exception {

    public CantImportException(String message) {
        super(message);
    }

    public CantImportException(Throwable cause) {
        super(cause);
    }
}
