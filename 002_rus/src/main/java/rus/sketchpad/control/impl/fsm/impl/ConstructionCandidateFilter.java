package rus.sketchpad.control.impl.fsm.impl;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

/**
 * Decides which objects the filled-polygon steps may pick.
 */
final class ConstructionCandidateFilter
    implements ObjectFilter
{
    final FilledPolygonController controller;

    ConstructionCandidateFilter(FilledPolygonController filledpolygoncontroller)
    {
        controller = filledpolygoncontroller;
    }

    public boolean evaluate(ICanvasObject icanvasobject)
    {
        int i = controller.getArgumentsDepth();
        // Before any argument exists, every object is a candidate.
        if(i == 0)
            return true;
        // The controller's own preview objects and edges are never candidates.
        if(controller.getCurrentStepPreview() == icanvasobject)
            return false;
        if(controller.getConstructionPreview() == icanvasobject)
            return false;
        if(controller.firstEdge == icanvasobject)
            return false;
        if(controller.closingEdge == icanvasobject)
            return false;
        // Already used vertices may still be picked to close the polygon.
        if(i > 3 && controller.hasArgument(0, 0) && (controller.getArgument(0, 0) == icanvasobject || controller.getArgument(i - 2, 0) == icanvasobject))
            return true;
        // Any other vertex already used is rejected, so a vertex is never added twice.
        return !controller.containsArgument(icanvasobject);
    }
}
