/*
 * Accepts objects that are instances of the given class or its subtypes; Class.isInstance makes
 * null objects fail.
 */
package app.objectfilter;

import rus.sketchpad.model.ICanvasObject;

public class TypeFilter implements ObjectFilter {
    private final Class type;

    public TypeFilter(final Class type) {
        super();
        this.type = type;
    }

    @Override
    public boolean evaluate(final ICanvasObject source) {
        return type.isInstance(source);
    }

    @Override
    public String toString() {
        return "TypeObjectFilter " + type;
    }
}
