/*
 * Accepts an object that is an instance of either of two classes or their subtypes, checking the
 * first class before the second.
 */
package app.objectfilter;

import rus.sketchpad.model.ICanvasObject;

/**
 * A filter that accepts only objects of the given two types.
 */
public class TypePairFilter implements ObjectFilter {
    private final Class[] classes;

    public TypePairFilter(final Class class1, final Class class2) {
        super();
        this.classes = new Class[] {class1, class2};
    }

    @Override
    public boolean evaluate(final ICanvasObject source) {
        // The loop stops at the first matching class; null input matches neither class and is
        // rejected.
        for (int i = 0; i < this.classes.length; i++) {
            if (this.classes[i].isInstance(source)) {
                return true;
            }
        }
        return false;
    }
}
