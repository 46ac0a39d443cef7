/*
 * Listens to events from frames nested inside a FrameObjectImpl and re-fires each one through the
 * owner's frameListeners. The owner replaces the nested frame as the frame argument, so listeners
 * above see the owning frame as the source.
 */
package frame;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameListener;
import rus.sketchpad.model.IFrameObject;

/**   
 * Слушатель событий фреймов в конструкции, "пробрасывающий" их на уровень
 * выше.
 */
final class FrameEventForwarder implements IFrameListener {

    final FrameObjectImpl owner;

    FrameEventForwarder(FrameObjectImpl owner) {
        this.owner = owner;
    }

    public void frameUidChanged(ICanvasObject object, IFrameObject fobj, String oldUid,
            String newUid) {
        // The nested frame argument fobj is dropped here. The canvas object and both uids pass
        // through unchanged.
        owner.frameListeners.fireFrameUidChanged(object, owner, oldUid, newUid);
    }

    public void frameChanged(ICanvasObject object, IFrameObject frame) {
        owner.frameListeners.fireFrameChanged(object, owner);
    }

    public void frameAdded(ICanvasObject object, IFrameObject fobj) {
        owner.frameListeners.fireFrameAdded(object, owner);
    }

    public void frameRemoved(ICanvasObject object, IFrameObject fobj) {
        owner.frameListeners.fireFrameRemoved(object, owner);
    }
}
