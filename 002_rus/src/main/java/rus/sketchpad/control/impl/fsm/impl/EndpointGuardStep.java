package rus.sketchpad.control.impl.fsm.impl;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;

/**
 * Vertex step for filled polygons that sends BREAK instead of adding a vertex when an endpoint
 * vertex is picked again.
 */
final class EndpointGuardStep extends SmartPointStep
{
    final FilledPolygonController controller3;

    EndpointGuardStep(FilledPolygonController filledpolygoncontroller, String s, String s1, String s2, Previewable previewable, ObjectFilter objectfilter)
    {
        super(s, s1, s2, previewable, objectfilter);
        controller3 = filledpolygoncontroller;
    }

    // Picking the first vertex (or the one at depth - 2) ends the construction.
    protected void completeWith(ICanvasObject icanvasobject)
    {
        int i = controller3.getArgumentsDepth();
        boolean flag = icanvasobject == controller3.getArgument(0, 0);
        // Past depth 3 the vertex at depth - 2 is also checked, e.g. at depth 5 it is argument 3.
        if(i > 3)
            flag |= icanvasobject == controller3.getArgument(i - 2, 0);
        if(flag)
            sendEvent(BreakTriggerStep.BREAK);
        else
            super.completeWith(icanvasobject);
    }

    /**
     * Same endpoint test as completeWith, for picks that carry a position.
     */
    protected void completeWithObject(ICanvasObject icanvasobject, Vector2D vector2d)
    {
        int i = controller3.getArgumentsDepth();
        boolean flag = icanvasobject == controller3.getArgument(0, 0);
        if(i > 3)
            flag |= icanvasobject == controller3.getArgument(i - 2, 0);
        if(flag)
            sendEvent(BreakTriggerStep.BREAK);
        else
            super.completeWithObject(icanvasobject, vector2d);
    }
}
