/*
 * Describes the scalar function component type to the canvas. It registers the stored type ids it
 * handles and gives FunctionObject instances an ExpressionController for editing. It rebuilds
 * stored objects by dispatching on their "type" attribute and wraps each function in a
 * FunctionObjectWrapper for scripts.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import java.util.HashSet;
import java.util.Set;

import org.mozilla.javascript.Scriptable;

import rus.sketchpad.control.impl.canvascontrollers.ComponentResizeController;
import rus.sketchpad.control.impl.canvascontrollers.ExpressionController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.DecorativeComponentType;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;

public class ScalarFunctionType extends DecorativeComponentType {

    public static final String FUNCTION_NAME = "ScalarFunction";
    public static final String FUNCTION2_NAME = "ScalarFunction2";
    public static final String FACTORY_TYPE_ID = "component-scalar-function";
    public static final String FACTORY_TYPE_ID_2 = "component-scalar-function2";
    public static final String FUNCTION_TYPE_ID = "scalar-function";
    public static final String FUNCTION2_TYPE_ID = "scalar-function-2";
    public static final String FUNCTION_GLUE_TYPE_ID = "scalar-function-glue";

    private static final Set functionTypeIds = new HashSet(10);

    static {
        // These ids, plus the template id, are handed to the base type in the constructor.
        functionTypeIds.add(FUNCTION_TYPE_ID);
        functionTypeIds.add(FUNCTION2_TYPE_ID);
        functionTypeIds.add(FUNCTION_GLUE_TYPE_ID);
        functionTypeIds.add("function-template");
    }

    public ScalarFunctionType() {
        super(FUNCTION_NAME, FACTORY_TYPE_ID, functionTypeIds);
    }

    @Override
    public ComponentResizeController createController(ICanvasObject object) {
        // The object must be a FunctionObject; any other type fails the cast.
        return new ExpressionController(this, (FunctionObject) object);
    }

    public Object load(StorageReader reader) throws StorageException {
        // Each known type id builds its own class. Any other value, including a missing attribute,
        // throws IllegalArgumentException naming the value.
        String type = reader.getAttribute("type");
        if (FUNCTION_TYPE_ID.equals(type)) {
            return new ScalarFunction1(this, reader);
        }
        if (FUNCTION2_TYPE_ID.equals(type)) {
            return new ScalarFunction2(this, reader);
        }
        if ("function-template".equals(type)) {
            return new FunctionTemplate(reader);
        }
        throw new IllegalArgumentException("Unknown type '" + type + "'");
    }

    public SetupStorable findTemplate(ConstructionDefaults defaults, ICanvasObject obj) {
        // The object is ignored; the template always comes from the defaults.
        return defaults.getFunctionTemplate();
    }

    @Override
    public boolean isCustomizeScriptableWrapper(ICanvasObject obj) {
        // Returning true for every object means each one is wrapped by createScriptableWrapper
        // below.
        return true;
    }

    @Override
    public Scriptable createScriptableWrapper(ICanvasObject obj, Scriptable proto) {
        return new FunctionObjectWrapper(proto, (FunctionObject) obj);
    }
}
