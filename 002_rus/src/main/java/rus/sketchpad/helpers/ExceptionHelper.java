package rus.sketchpad.helpers;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns exceptions into text shown to the user or written to the log.
 */
public final class ExceptionHelper {

    private ExceptionHelper() {
    }

    /**
     * Message of the innermost cause of a throwable, or its short class name when it has no
     * message. Any other object is described by its string form.
     */
    public static String describe(Object object) {
        if (!(object instanceof Throwable)) {
            return String.valueOf(object);
        }
        Throwable cause = getRootCause((Throwable) object);
        String message = cause.getLocalizedMessage();
        if (message == null || message.trim().length() == 0) {
            return ObjectUtils.getShortClassName(cause.getClass());
        }
        return message;
    }

    /**
     * The last throwable in the chain of causes; <code>throwable</code> itself when it has none.
     */
    public static Throwable getRootCause(Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }

    /**
     * Stack trace of the calling thread, for logging who asked for something.
     */
    public static String currentStackTrace() {
        StringWriter writer = new StringWriter();
        new Throwable("current stack").printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
