package rus.sketchpad.model;

import java.beans.PropertyVetoException;

/**
 * Receives changes of a canvas object.
 */
public interface IObjectStateListener {

    public void objectChanged(ICanvasObject object);

    public void objectChanged(ICanvasObject object, Object conditions);

    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid);

    /**
     * May veto the change of the uid.
     */
    public void objectUidChanging(ICanvasObject object, String oldUid, String newUid) throws PropertyVetoException;

    public void hierarchyChanged(ICanvasObject object);
}
