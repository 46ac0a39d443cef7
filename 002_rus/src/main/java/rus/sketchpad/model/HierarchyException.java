package rus.sketchpad.model;

/**
 * An object cannot be added to or removed from a frame in the order asked.
 */
public class HierarchyException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public HierarchyException(String message) {
        super(message);
    }
}
