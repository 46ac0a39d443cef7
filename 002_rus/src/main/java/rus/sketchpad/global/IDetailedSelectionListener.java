package rus.sketchpad.global;

import rus.sketchpad.model.ICanvasObject;

/**
 * Receives each object that enters or leaves a selection.
 */
public interface IDetailedSelectionListener {

    public void objectSelected(ICanvasObject object);

    public void objectUnselected(ICanvasObject object);
}
