package command;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;

/**
 * Helps storage for objects that hierarchy should be restored.
 */
class ObjectInFrame {

    private final IFrame frame;
    private final ICanvasObject object;

    /**
     * Uses the current owner of the object as its frame.
     * @param object canvas object.
     */
    public ObjectInFrame(ICanvasObject object) {
        // The frame is the owner at construction time, so attach and remove act on that frame even
        // if the object moves later.
        frame = object.getOwner();
        if (frame == null) {
            throw new NullPointerException("Owner can't be null");
        }
        this.object = object;
    }

    public ObjectInFrame(IFrame frame, ICanvasObject object) {
        this.frame = frame;
        this.object = object;
    }

    public ICanvasObject getObject() {
        return object;
    }

    /**
     * Re-adds the object to the remembered frame; used to restore the hierarchy after remove.
     */
    public void attach() {
        frame.addObject(object);
    }

    public void remove(){
        frame.removeObject(object);
    }

    @Override
    public String toString(){
        return object.getUid()+"["+frame+"]";
    }
}
