/*
 * Object filter that accepts only canvas objects not contained in the controller's current
 * transaction.
 */
package rus.sketchpad.control.impl.fsm;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

final class ExcludeTransactionFilter implements ObjectFilter
{
    final FsmController controller;

    ExcludeTransactionFilter(FsmController controller)
    {
        this.controller = controller;
    }

    public boolean evaluate(ICanvasObject obj)
    {
        // The transaction is dereferenced directly, so one must exist whenever the filter is
        // evaluated.
        return !controller.getTransaction().containsObject(obj);
    }
}
