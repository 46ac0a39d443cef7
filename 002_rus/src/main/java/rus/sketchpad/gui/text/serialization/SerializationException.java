package rus.sketchpad.gui.text.serialization;

/**
 * Formatted text could not be read or written.
 */
public class SerializationException extends Exception
{
    public SerializationException(String message)
    {
        super(message);
    }
}
