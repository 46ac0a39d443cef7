/*
 * Passes model events to the sheet view. Frame additions, removals, UID changes and frame changes
 * each repaint the affected object. Moves of the space and object changes refresh the whole view,
 * while resizes and transformation changes revalidate the canvas. Removed objects, and changed
 * objects that are no longer visible, are dropped from the view's rollover and highlight sets
 * first. Object UID and hierarchy notifications are ignored.
 */
package rus.sketchpad.view.impl;

import java.beans.PropertyVetoException;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameListener;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.view.PaintableObject;

/**
 * Listens for changes in model and forces appropriate areas to be repainted.
 */
class ObjectChangeListener implements IFrameListener, IObjectStateListener, PaintableObject {

    final SheetCanvasView view;

    ObjectChangeListener(SheetCanvasView view) {
        this.view = view;
    }

    public void frameAdded(ICanvasObject object, IFrameObject parent) {
        view.repaintObject(object);
    }

    public void frameRemoved(ICanvasObject object, IFrameObject parent) {
        // The object is dropped from both sets before the repaint, so it is no longer drawn as
        // rolled over or highlighted.
        view.rollovered.remove(object);
        view.highlighted.remove(object);
        view.repaintObject(object);
    }

    public void frameUidChanged(ICanvasObject obj, IFrameObject parent, String propName, String propEnvName) {
        view.repaintObject(obj);
    }

    public void frameChanged(ICanvasObject object, IFrameObject parent) {
        // Visibility follows the sheet's show-hidden setting; a hidden object is still repainted
        // but loses its highlight state.
        if (!object.getVisibility().isActuallyVisible(view.sheet.getSettings().isShowHidden())) {
            view.highlighted.remove(object);
            view.rollovered.remove(object);
        }
        view.repaintObject(object);
    }

    public void spaceMoved() {
        view.refreshView();
    }

    public void spaceResized() {
        view.canvas.revalidate();
    }

    public void transformationChanged() {
        view.canvas.revalidate();
    }

    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
    }

    public void objectUidChanging(ICanvasObject object, String oldUid, String newUid) throws PropertyVetoException {
    }

    public void hierarchyChanged(ICanvasObject object) {
    }

    public void objectChanged(ICanvasObject object) {
        view.refreshView();
    }

    public void objectChanged(ICanvasObject object, Object anotherObject) {
        view.refreshView();
    }
}
