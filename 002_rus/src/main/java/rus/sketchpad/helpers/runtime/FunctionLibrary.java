/*
 * Holds the two tables the expression runtime looks names up in: one maps names to functions, the
 * other names to constants. The default constructor fills both with the built-ins. The boolean
 * constructor can skip that, so a caller can start empty and register only its own entries.
 * Functions are reached by name through call or getFunction, and both name sets are exposed for
 * listing. BUNDLE holds localized message text, such as the error InverseFunction raises.
 */
package rus.sketchpad.helpers.runtime;

import gnu.trove.THashMap;

import java.util.Map;
import java.util.ResourceBundle;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.scripting.ScriptException;

/**
 * Provides basic implementation of the function registry managing
 * possible extensions and constants declarations.
 * You can use it as a placeholder for user-defined functions
 * and constant values in your program.
 */
public class FunctionLibrary implements FunctionRegistry {

    /**
     * Loaded once when the class initialises; a missing bundle makes getBundle throw
     * MissingResourceException, so the class fails to load.
     */
    public static final ResourceBundle BUNDLE = ResourceBundle.getBundle("rus/sketchpad/helpers/runtime/runtime");
    /**
     * Raw map from name to Invocable, cast on every read. Keys are case-sensitive, and registering
     * an existing name replaces the old entry, built-ins included.
     */
    private final Map functions = new THashMap();
    /**
     * Maps a name to a value of any type. The built-in constants are boxed Doubles.
     */
    private final Map constants = new THashMap();

    public FunctionLibrary() {
        this(true);
    }

    /**
     * Passing false leaves both tables empty, so call throws ScriptException for every name until
     * functions are registered.
     */
    public FunctionLibrary(boolean initialize) {
        if (initialize) {
            //common functions
            registerFunction("abs", new AbsFunction());
            registerFunction("sign", new SignFunction());
            registerFunction("round", new RoundFunction());
            registerFunction("floor", new FloorFunction());
            registerFunction("trunc", new TruncateFunction());
            registerFunction("random", new RandomFunction());

            //elementary and trigonometric functions
            registerFunction("sqrt", new SqrtFunction());
            // Script names differ from class names: ln is LogFunction, lg is Log10Function, and tg
            // and arctg are the tangent pair.
            registerFunction("ln", new LogFunction());
            registerFunction("lg", new Log10Function());
            registerFunction("exp", new ExpFunction());
            registerFunction("sin", new SinFunction());
            registerFunction("cos", new CosFunction());
            registerFunction("tg", new TanFunction());
            registerFunction("arcsin", new ArcSineFunction());
            registerFunction("arccos", new ArcCosFunction());
            registerFunction("arctg", new ArcTangentFunction());

            //custom functions
            registerFunction("max", new MaxFunction());
            registerFunction("min", new MinFunction());
            registerFunction("dist", new DistanceFunction());
            registerFunction("getX", new XCoordinateFunction());
            registerFunction("getY", new YCoordinateFunction());
            registerFunction("deg", new AngleDegreesFunction());
            registerFunction("deg180", new NormalizedAngleFunction());
            registerFunction("rad", new RadFunction());
            registerFunction("angle", new AngleFunction());
            registerFunction("angleLines", new AngleLinesFunction());
            registerFunction("toRadians", new ToRadiansFunction());
            registerFunction("toDegrees", new ToDegreesFunction());
            registerFunction("area", new AreaFunction());
            registerFunction("areaOri", new SignedAreaFunction());
            registerFunction("dotprod", new DotProductFunction());
            // diff names a numeric derivative, not subtraction.
            registerFunction("diff", new NumericDerivativeFunction());
            registerFunction("integral", new IntegralFunction());
            registerFunction("piecewise", new PiecewiseFunction());
            registerFunction("inverse", new InverseFunction());

            //constants
            registerConstant("PI", Math.PI);
            registerConstant("\u03c0", Math.PI); //lowercase greek pi
            registerConstant("E", Math.E);
            // Both spellings resolve to Euler's number.
            registerConstant("e", Math.E);
            registerConstant("Infinity", Double.POSITIVE_INFINITY);
            // A second name for positive infinity, alongside Infinity.
            registerConstant("\u221e", Double.POSITIVE_INFINITY);
        }
    }

    public void registerFunction(String name, Invocable function) {
        functions.put(name, function);
    }

    public void registerConstant(String name, Object value) {
        constants.put(name, value);
    }

    /**
     * Throws ScriptException for an unknown name. Otherwise the argument array goes straight to
     * invoke, so call itself checks neither arity nor argument types.
     */
    public Object call(String name, Object... args) {
        final Invocable func = (Invocable) functions.get(name);
        if (func == null) {
            throw new ScriptException("function '" + name + "' is not defined");
        }
        return func.invoke(args);
    }

    /**
     * Returns null for an unknown name, where call throws instead.
     */
    public Invocable getFunction(String name) {
        return (Invocable) functions.get(name);
    }

    /**
     * Allows to iterate over a list of all defined functions.
     *
     * @return iterator over all function names.
     */
    public Iterable functionNames() {
        // Returns the map's key view, so names registered later show up in it.
        return functions.keySet();
    }

    public boolean hasFunction(String name) {
        return functions.containsKey(name);
    }

    public Object getConstant(String name) {
        // Returns null when no constant has that name; hasConstant tells this apart from a stored
        // null.
        return constants.get(name);
    }

    public boolean hasConstant(String name) {
        return constants.containsKey(name);
    }

    /**
     * Allows to iterate over a list of all defined constants.
     *
     * @return iterator over all constant names.
     */
    public Iterable constantNames() {
        // Like functionNames, a key view that follows later registrations.
        return constants.keySet();
    }
}
