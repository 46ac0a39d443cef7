/*
 * Object filter that accepts a canvas object only if the controller does not already hold it as a
 * pushed argument.
 */
package rus.sketchpad.control.impl.fsm;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

final class ExcludeArgumentFilter implements ObjectFilter
{
    final FsmController controller;

    ExcludeArgumentFilter(FsmController controller)
    {
        this.controller = controller;
    }

    public boolean evaluate(ICanvasObject obj)
    {
        return !controller.containsArgument(obj);
    }
}
