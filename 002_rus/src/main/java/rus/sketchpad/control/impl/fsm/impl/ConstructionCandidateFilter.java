/*
 * Accepts or rejects candidate objects for a polygon construction step by checking them against
 * the controller's live previews, its firstEdge and closingEdge, and the vertices it has already
 * collected.
 */
package rus.sketchpad.control.impl.fsm.impl;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

final class ConstructionCandidateFilter
    implements ObjectFilter
{
    final FilledPolygonController controller;

    ConstructionCandidateFilter(FilledPolygonController controller)
    {
        this.controller = controller;
    }

    public boolean evaluate(ICanvasObject object)
    {
        int depth = controller.getArgumentsDepth();
        // Before any argument exists, every object passes.
        if(depth == 0)
            return true;
        if(controller.getCurrentStepPreview() == object)
            return false;
        if(controller.getConstructionPreview() == object)
            return false;
        if(controller.firstEdge == object)
            return false;
        if(controller.closingEdge == object)
            return false;
        // Already used vertices may still be picked to close the polygon.
        if(depth > 3 && controller.hasArgument(0, 0) && (controller.getArgument(0, 0) == object || controller.getArgument(depth - 2, 0) == object))
            return true;
        // Otherwise an object already stored as an argument is refused, so a vertex cannot repeat
        // in the middle of the polygon.
        return !controller.containsArgument(object);
    }
}
