/*
 * A SmartPointStep for polygon vertices that turns a pick of the starting vertex, or of the vertex
 * stored at depth - 2, into a BREAK event instead of a normal completion. Both completion entry
 * points, with and without a click position, apply the same test, and every other pick falls
 * through to the parent step.
 */
package rus.sketchpad.control.impl.fsm.impl;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;

final class EndpointGuardStep extends SmartPointStep
{
    final FilledPolygonController controller;

    EndpointGuardStep(FilledPolygonController controller, String name, String titleId, String cursorId, Previewable previewSource, ObjectFilter filter)
    {
        super(name, titleId, cursorId, previewSource, filter);
        this.controller = controller;
    }

    // Picking the first vertex (or the one at depth - 2) ends the construction.
    protected void completeWith(ICanvasObject object)
    {
        int depth = controller.getArgumentsDepth();
        boolean endpoint = object == controller.getArgument(0, 0);
        // The depth - 2 check applies only past three levels: at depth 5, argument 3 is compared
        // as well, while at depth 3 only argument 0 is.
        if(depth > 3)
            endpoint |= object == controller.getArgument(depth - 2, 0);
        if(endpoint)
            sendEvent(BreakTriggerStep.BREAK);
        else
            super.completeWith(object);
    }

    protected void completeWithObject(ICanvasObject object, Vector2D position)
    {
        int depth = controller.getArgumentsDepth();
        boolean endpoint = object == controller.getArgument(0, 0);
        if(depth > 3)
            endpoint |= object == controller.getArgument(depth - 2, 0);
        if(endpoint)
            sendEvent(BreakTriggerStep.BREAK);
        else
            super.completeWithObject(object, position);
    }
}
