/*
 * A set of statement options that can be looked up by name, ignoring case.
 */
package rus.sketchpad.helpers.gsp.jsp.ast;

import java.util.HashSet;
import java.util.Iterator;

public final class Options extends HashSet {

    /**
     * Scans the set in linear order and returns the first option whose name matches, ignoring
     * case, or null if none does. If two options differ only in case, which one is returned
     * depends on HashSet iteration order. The name must not be null.
     */
    public Option getOption(String name) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            Option opt = (Option) iterator.next();
            if (name.equalsIgnoreCase(opt.name())) {
                return opt;
            }
        }

        return null;
    }

    /**
     * Uses the same matching as getOption but only reports whether a match exists.
     */
    public boolean exists(String name) {
        for (Iterator i = iterator(); i.hasNext();) {
            Option opt = (Option) i.next();
            if (name.equalsIgnoreCase(opt.name())) {
                return true;
            }
        }

        return false;
    }
}
