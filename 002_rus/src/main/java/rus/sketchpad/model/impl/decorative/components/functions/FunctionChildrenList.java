/*
 * Read-only list view that presents a function's parameter objects followed by its function
 * objects as one sequence of canvas objects, recomputed from the owner on each call so it reflects
 * the current contents.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import java.util.AbstractList;

import rus.sketchpad.model.ICanvasObject;

class FunctionChildrenList extends AbstractList {
    final FunctionObject owner;

    FunctionChildrenList(FunctionObject anOwner) {
        owner = anOwner;
    }

    @Override
    public ICanvasObject get(int index) {
        if (index < 0)
            throw new ArrayIndexOutOfBoundsException("index can't be < 0 but got " + index);
        int parametersSize = owner.parameterObjects.size();
        if (index < parametersSize)
            return (ICanvasObject) owner.parameterObjects.get(index);
        // Indices past the parameters map into the function objects; e.g. with 2 parameters and 3
        // function objects, index 3 returns function object 1 and index 5 throws.
        if (index < parametersSize + owner.functionObjects().size())
            return (ICanvasObject) owner.functionObjects().get(index - parametersSize);
        throw new ArrayIndexOutOfBoundsException(
            "index can't be >= " + (parametersSize + owner.functionObjects().size()) +
                " but got " + index);
    }

    @Override
    public int size() {
        return owner.parameterObjects.size() + owner.functionObjects().size();
    }
}
