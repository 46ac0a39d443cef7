/*
 * Previewable adapter that returns a PreviewStep's current step preview, reading the field again
 * on each call.
 */
package rus.sketchpad.control.impl.fsm;

import rus.sketchpad.model.ICanvasObject;

public class PreviewSource implements Previewable
{
    final PreviewStep controller;

    public PreviewSource(PreviewStep controller)
    {
        this.controller = controller;
    }

    public ICanvasObject getPreview()
    {
        return controller.currentStepPreview;
    }
}
