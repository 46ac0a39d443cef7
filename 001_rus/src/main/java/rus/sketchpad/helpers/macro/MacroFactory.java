/*
 * Turns stored nodes into macro objects: load reads the node's "type" attribute and builds a
 * macro, a macro group or a macro argument from that node; the same three type ids are handed to
 * the superclass constructor.
 */
package rus.sketchpad.helpers.macro;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.impl.TypedStorageFilter;

public class MacroFactory extends TypedStorageFilter {
    private static final Log log = LogFactory.getLog(MacroFactory.class);

    public static final String COMPONENT_TYPE_ID = "macro";
    public static final String MACRO_TYPE_ID = "macro";
    public static final String MACRO_GROUP_TYPE_ID = "macro-group";
    public static final String MACRO_ARGUMENT_TYPE_ID = "macro-argument";

    /**
     * The static block below fills this set once, before any constructor can run, so super always
     * receives all three ids.
     */
    private static final Set TYPE_IDS = new HashSet(5);
    
    static {
        TYPE_IDS.add(MACRO_TYPE_ID);
        TYPE_IDS.add(MACRO_GROUP_TYPE_ID);
        TYPE_IDS.add(MACRO_ARGUMENT_TYPE_ID);
    }
    
    public MacroFactory() {
        super(TYPE_IDS);
    }

    public Object load(final StorageReader node) throws StorageException {
        final String type = node.getAttribute("type");

        if (MACRO_TYPE_ID.equals(type)) {
            return new Macro(node);
        } else if (MACRO_GROUP_TYPE_ID.equals(type)) {
            return new DefaultMacroGroup(node);
        } else if (MACRO_ARGUMENT_TYPE_ID.equals(type)) {
            return new MacroArgument(node);
        }

        // A null or unlisted type matches no branch and ends here with a StorageException that
        // names it.
        throw new StorageException("Can't store object of type '" + type + "'");
    }

}
