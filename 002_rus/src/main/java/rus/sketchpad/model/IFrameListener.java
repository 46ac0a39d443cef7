package rus.sketchpad.model;

/**
 * Receives additions, removals and changes of the objects of a frame (and its subframes).
 */
public interface IFrameListener {

    public void frameAdded(ICanvasObject object, IFrameObject frame);

    public void frameRemoved(ICanvasObject object, IFrameObject frame);

    public void frameUidChanged(ICanvasObject object, IFrameObject frame, String oldUid, String newUid);

    public void frameChanged(ICanvasObject object, IFrameObject frame);
}
