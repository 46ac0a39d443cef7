package autocomplete;

import java.util.List;

import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FunctionSignature;

/**
 * Describes a function prototypes provider that is able
 * to list function names and describe their prototypes, if
 * available.
 */
public interface FunctionPrototypesProvider {
    /**
     * This is a shared instance of the provider with no functions, whose lookups always give null.
     */
    FunctionPrototypesProvider EMPTY_FUNCTION_PROTOTYPES_PROVIDER = new
            EmptyFunctionCatalog();

    /**
     * Gets the list of the function signatures of all known functions.
     *
     * @return the list of the function signatures of all known functions.
     */
    public List getFunctions();

    /**
     * Gets the signature of the functions with this name.
     *
     * @param name name of the function to return prototype of.
     * @return the function prototype, if given function exists in this
     * provider; <code>null</code> otherwise.
     */
    public FunctionSignature getFunction(String name);
}
