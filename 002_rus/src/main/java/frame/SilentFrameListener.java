/*
 * Implements IFrameListener with empty methods, so every frame event passed to it is discarded.
 * The owner reference is kept, but no method here reads it.
 */
package frame;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameListener;
import rus.sketchpad.model.IFrameObject;

/**
 * Слушатель событий фреймов, который получает события, но ничего с ними не
 * делает.
 */
final class SilentFrameListener implements IFrameListener {

    final FrameObjectImpl owner;


    SilentFrameListener(FrameObjectImpl owner) {
        this.owner = owner;
    }

    public void frameAdded(ICanvasObject object, IFrameObject fobj) {
    }

    public void frameRemoved(ICanvasObject object, IFrameObject fobj) {
    }

    public void frameUidChanged(ICanvasObject object, IFrameObject frame, String oldUid, String newUid) {
    }

    public void frameChanged(ICanvasObject object, IFrameObject frame) {
    }
}
