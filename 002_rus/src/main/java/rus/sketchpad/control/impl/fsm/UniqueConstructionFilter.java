/*
 * Object filter that accepts a canvas object only if it is not a pushed argument and is not, by
 * identity, the controller's construction preview or current step preview.
 */
package rus.sketchpad.control.impl.fsm;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

final class UniqueConstructionFilter implements ObjectFilter
{
    final PreviewStep controller;

    UniqueConstructionFilter(PreviewStep controller)
    {
        this.controller = controller;
    }

    public boolean evaluate(ICanvasObject obj)
    {
        return !controller.containsArgument(obj) &&
            controller.constructionPreview != obj &&
            controller.currentStepPreview != obj;
    }
}
