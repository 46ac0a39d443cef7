/*
 * Checked exception that the storage classes throw when stored data can't be read or written; its
 * four constructors match those of Exception.
 */
package rus.sketchpad.storage;

/**
 * A failure to read or write stored data.
 */
public class StorageException extends Exception {
    private static final long serialVersionUID = 1L;

    public StorageException() {
    }

    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }

    public StorageException(Throwable cause) {
        super(cause);
    }
}
