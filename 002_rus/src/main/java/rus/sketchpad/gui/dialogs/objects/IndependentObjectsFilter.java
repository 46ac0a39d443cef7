/*
 * Accepts an object of the given type only when neither it nor the root object depends on the
 * other, checked with doesDependOn in both directions.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.objectfilter.ObjectFilter;

import rus.sketchpad.model.ICanvasObject;

public class IndependentObjectsFilter implements ObjectFilter {
    private final ICanvasObject root;
    private final Class type;

    public IndependentObjectsFilter(ICanvasObject root, Class type) {
        this.root = root;
        this.type = type;
    }

    public boolean evaluate(ICanvasObject obj) {
        return type.isInstance(obj) && !obj.doesDependOn(root) && !root.doesDependOn(obj);
    }
}
