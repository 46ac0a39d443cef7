/*
 * Unchecked exception thrown when a model object cannot be replaced by another of an incompatible
 * type; the remaining constructors pass straight to RuntimeException.
 */
package rus.sketchpad.model;

import rus.sketchpad.global.ResourceManager;

/**
 * This exception is thrown when model points to reference non-cast-compatible objects
 */
public class SubstituteException extends RuntimeException
{
    public SubstituteException(ICanvasObject container, ICanvasObject oldObject, ICanvasObject newObject, ClassCastException cause)
    {
        // Builds a fixed English message naming the old object, new object and container, and
        // keeps the ClassCastException as the cause.
        this("Can't substitute object " + oldObject + " to object " + newObject + " in " + container + ": incompatible types", cause);
    }

    public SubstituteException(ICanvasObject container, ICanvasObject oldObject, ICanvasObject newObject)
    {
        // Localized variant: the message comes from a resource key formatted with old, new and
        // container, and no cause is attached.
        this(ResourceManager.format("error.substitute.types-mismatch", oldObject, newObject, container));
    }

    public SubstituteException()
    {
        super();
    }

    public SubstituteException(String message)
    {
        super(message);
    }

    public SubstituteException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public SubstituteException(Throwable cause)
    {
        super(cause);
    }
}
