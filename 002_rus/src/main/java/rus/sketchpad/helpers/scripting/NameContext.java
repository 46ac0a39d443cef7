package rus.sketchpad.helpers.scripting;

import java.util.Collection;

/**
 * Contains names - with associated values
 * Used a way to separate variables and local variables
 *
 */
public interface NameContext {
    Collection getNames();

    /**
     * Names are looked up as plain strings, though getNames returns a raw collection.
     */
    boolean hasName(String name);

    Object getValue(String name);
}
