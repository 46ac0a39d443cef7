package autocomplete;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FunctionSignature;

/**
 * A stub function prototypes provider that reports that it doesn't
 * have any prototypes.
 */
final class EmptyFunctionCatalog
        implements FunctionPrototypesProvider {
    public List getFunctions() {
        // The shared immutable empty list is returned for every call.
        return Collections.EMPTY_LIST;
    }

    public FunctionSignature getFunction(final String name) {
        // Every name is unknown here, so this returns null, as the interface allows.
        return null;
    }
}
