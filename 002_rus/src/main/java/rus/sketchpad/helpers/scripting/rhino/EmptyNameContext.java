/*
 * Name context that holds no names, so every lookup misses and no dependencies are ever recorded
 * through it.
 */
package rus.sketchpad.helpers.scripting.rhino;

import java.util.Collection;
import java.util.Collections;

import rus.sketchpad.helpers.scripting.NameContext;

public class EmptyNameContext implements NameContext {
    public Collection getNames() {
        return Collections.EMPTY_LIST;
    }

    public boolean hasName(String name) {
        return false;
    }

    public Object getValue(String name) {
        return null;
    }
}
