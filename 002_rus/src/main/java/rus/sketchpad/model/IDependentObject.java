package rus.sketchpad.model;

/**
 * Something attached to a canvas object that depends on other objects (glue, property
 * expression); its parents can be replaced one by one.
 *
 * @param <P> type of the parents
 */
public interface IDependentObject<P> {

    public void setParent(int index, P parent) throws SubstituteException;
}
