package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;

/**
 * Declares a simple contract for interpreter semantics enabling convience
 * ways of storing both scripting functions and predefined constants.
 */
public interface FunctionRegistry {

    /**
     * Makes a call to a local script function.
     *
     * @param name the name of the function.
     * @param args list of provided arguments.
     * @return result of the function evaluation.
     */
    Object call(String name, Object... args);

    /**
     * Looks up a function by name without calling it. FunctionLibrary returns null for an unknown
     * name, while call throws ScriptException for the same name; hasFunction lets callers check
     * first.
     */
    Invocable getFunction(String name);

    /**
     * Allows to check whether some function with the specified name
     * is defined for the registry.
     *
     * @param name a name of the function that could be queried.
     * @return true if function is defined, and false otherwise.
     */
    boolean hasFunction(String name);

    /**
     * Provides the value of a constant defined for the module.
     *
     * @param name a name of the constant that value is requested.
     * @return value of the constant.
     */
    Object getConstant(String name);

    /**
     * Allows to check whether some constant with the specified name
     * is defined for the registry.
     *
     * @param name a name of the constant that could be queried.
     * @return true if constant is defined, and false otherwise.
     */
    boolean hasConstant(String name);
}
