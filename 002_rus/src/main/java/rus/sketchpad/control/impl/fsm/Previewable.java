/*
 * Source of a canvas object to show as a preview. PreviewSource supplies the current step preview.
 */
package rus.sketchpad.control.impl.fsm;

import rus.sketchpad.model.ICanvasObject;

public interface Previewable
{
    ICanvasObject getPreview();
}
