package rus.sketchpad.helpers.gsp.jsp.importer;

import gnu.trove.TObjectFunction;

import rus.sketchpad.model.ICanvasObject;

/**
 * Maps the imported objects of a sketch: the replaced object becomes its replacement, every other
 * object (and every "not imported" null) stays.
 */
class ReplaceObjectMapper implements TObjectFunction {

    private final ICanvasObject oldObject;
    private final ICanvasObject newObject;

    ReplaceObjectMapper(SketchImporter importer, ICanvasObject oldObject, ICanvasObject newObject) {

        this.oldObject = oldObject;
        this.newObject = newObject;
    }

    public Object execute(Object value) {

        return value == oldObject ? newObject : value;
    }
}
