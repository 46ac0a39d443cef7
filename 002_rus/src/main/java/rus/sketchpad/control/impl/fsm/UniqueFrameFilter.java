package rus.sketchpad.control.impl.fsm;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

/**
 * Rejects pushed arguments and every object behind both previews, so hit-testing never selects
 * what this step is drawing itself, even when a preview stands for several objects.
 */
final class UniqueFrameFilter implements ObjectFilter
{
    final FrameStep controller;

    UniqueFrameFilter(FrameStep controller)
    {
        this.controller = controller;
    }

    public boolean evaluate(ICanvasObject obj)
    {
        return !controller.containsArgument(obj) &&
            !CanvasObjectMulticasts.listObjects(controller.constructionPreview).contains(obj) &&
            !CanvasObjectMulticasts.listObjects(controller.currentStepPreview).contains(obj);
    }
}
