/*
 * Turns every frame and object-state callback from the model into one generic change notification
 * on the owning sheet, with no filtering by event kind or object.
 */
package sheet;

import java.beans.PropertyVetoException;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameListener;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.IObjectStateListener;

final class SheetChangeListener implements IFrameListener, IObjectStateListener {

    /**
     * The sheet's listeners list and shared changeEvent are read directly on each callback, so
     * every notification reuses the same event instance.
     */
    final SheetImpl sheet;

    SheetChangeListener(SheetImpl sheet) {
        this.sheet = sheet;
    }

    public void frameAdded(ICanvasObject object, IFrameObject placement) {
        sheet.listeners.fireStateChanged(sheet.changeEvent);
    }

    public void frameRemoved(ICanvasObject object, IFrameObject placement) {
        sheet.listeners.fireStateChanged(sheet.changeEvent);
    }

    public void frameUidChanged(ICanvasObject object, IFrameObject placement, String p, String v) {
        sheet.listeners.fireStateChanged(sheet.changeEvent);
    }

    public void frameChanged(ICanvasObject object, IFrameObject placement) {
        sheet.listeners.fireStateChanged(sheet.changeEvent);
    }

    public void objectChanged(ICanvasObject object, Object name) {
        sheet.listeners.fireStateChanged(sheet.changeEvent);
    }

    public void objectUidChanged(ICanvasObject object, String old, String val) {
        sheet.listeners.fireStateChanged(sheet.changeEvent);
    }

    /**
     * Fires during the uid change rather than after it, and never throws PropertyVetoException, so
     * it never blocks the rename.
     */
    public void objectUidChanging(ICanvasObject object, String old, String val) throws PropertyVetoException {
        sheet.listeners.fireStateChanged(sheet.changeEvent);
    }

    public void hierarchyChanged(ICanvasObject object) {
        sheet.listeners.fireStateChanged(sheet.changeEvent);
    }

    /**
     * Both objectChanged overloads notify the same way, whatever property name the other one
     * receives.
     */
    public void objectChanged(ICanvasObject object) {
        sheet.listeners.fireStateChanged(sheet.changeEvent);
    }
}
