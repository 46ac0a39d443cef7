package rus.sketchpad.model;

/**
 * A glue that names its owner (a resource key).
 */
public interface INamedGlue extends IGlue {

    public String name();
}
