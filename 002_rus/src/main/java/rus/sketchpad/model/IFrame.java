/*
 * Declares a container of canvas objects that can itself have an owning frame and hold sub-frames,
 * and that also acts as a scripting context holder and a stored unit. Objects are found by uid and
 * added or removed, with HierarchyException marking a refused change. The frame gives access to
 * its space and its sheet, and accepts listeners for frame events and for space changes.
 */
package rus.sketchpad.model;

import java.util.List;

import eventapi.EventSource;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.scripting.ScriptingContextHolder;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.storage.Storable;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.PaintableObject;

public interface IFrame extends EventSource, ScriptingContextHolder, Storable {

    public String getTitle();

    public void setTitle(String name);

    public boolean isUidOccuped(String uid);

    public boolean contains(ICanvasObject object, boolean recursive);

    public ICanvasObject getObjectByUid(String uid);

    public List getObjects();

    public List getFrames();

    /**
     * Declared to throw HierarchyException, as is removeObject, so callers must handle a refused
     * change to the contents.
     */
    public void addObject(ICanvasObject object) throws HierarchyException;

    public void removeObject(ICanvasObject object) throws HierarchyException;

    public void positionComponent(InteractiveCanvasView view, TextComponentObject object);

    public IFrame getOwner();

    public ISpace getSpace();

    public void addFrameListener(IFrameListener listener);

    public void removeFrameListener(IFrameListener listener);

    public void addSpaceListener(PaintableObject listener);

    public void removeSpaceListener(PaintableObject listener);

    public ISheet getSheet();

}
