/*
 * Decides whether a PolylineController step may pick an object. Anything passes before the first
 * argument, the two previews never pass, and objects among the latest arguments are rejected.
 * Example: depth 4 gives last 3, which rejects objects of steps 3 and 2 and the first object of
 * step 1; depth 2 checks steps 1 and 0; depth 1 checks step 0.
 */
package rus.sketchpad.control.impl.fsm.impl;

import app.objectfilter.ObjectFilter;

import rus.sketchpad.model.ICanvasObject;

final class ConstructionFilter implements ObjectFilter {
    final PolylineController owner;

    ConstructionFilter(PolylineController owner) {
        this.owner = owner;
    }

    public boolean evaluate(ICanvasObject object) {
        final int depth = owner.getArgumentsDepth();
        if (depth == 0) {   //  always take first point
            return true;
        }

        if (owner.getCurrentStepPreview() == object) {  //  skip preview
            return false;
        }

        if (owner.getConstructionPreview() == object) { // skip detail
            return false;
        }

        final int last = depth - 1;

        if (last > 1) {
            return !(owner.getArguments(last).contains(object) ||    //  skip last
            owner.getArguments(last - 1).contains(object) ||
                    owner.getArgument(last - 2, 0) == object);
        } else if (last > 0) {
            return !(owner.getArguments(last).contains(object) ||
                    owner.getArguments(last - 1).contains(object));
        }

        return !owner.getArguments(last).contains(object);
    }
}
