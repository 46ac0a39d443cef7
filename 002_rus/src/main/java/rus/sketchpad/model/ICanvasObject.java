/*
 * Declares the contract for an object placed on a canvas, which is also an event source, takes
 * part in dependency tracking and can be stored. An object is attached to an owning frame and
 * later detached, and it comes from a factory that also supplies its controller. Its placement can
 * be tied to parent objects through a glue, and its properties can be driven by expressions.
 * Parents are reached by index, each index having a required type, and a parent can be replaced or
 * reported as replaced.
 */
package rus.sketchpad.model;

import java.beans.PropertyVetoException;
import java.util.List;

import eventapi.EventSource;
import rus.sketchpad.control.ICanvasController;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.dependencies.DependencyAware;
import rus.sketchpad.storage.Storable;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.ViewItem;

@BundleKey(key = "/rus/sketchpad/model/ICanvasObject.xml")
public interface ICanvasObject extends EventSource, DependencyAware, Storable {

    public String getName();

    public void setVisibility(Visibility state);

    public Visibility getVisibility();

    public void attach(IFrame owner);

    public void detach();

    public IFrame getOwner();

    public ICanvasObjectFactory getFactory();

    public ICanvasController getController();

    public String getUid();

    /**
     * Declared to throw PropertyVetoException, so a caller must handle a refused uid.
     */
    public void setUid(String value) throws PropertyVetoException;

    public ColorHolder getStyle();

    public void setStyle(ColorHolder style);

    public boolean isValid();

    public boolean isAttached();

    public int getZOrder();

    public void setZOrder(int z);

    public IGlue getGlue();

    public void setGlue(IGlue glue);

    public IExpressions getExpressions();

    public ViewItem getModelRestriction();

    public void setModelRestriction(ViewItem min);

    public boolean doesDependOn(ICanvasObject parent);

    public List getParents();

    public Class getParentType(int parentIndex);

    /**
     * Declared to throw SubstituteException, so a caller must handle a refused parent substitution
     * at that index.
     */
    public void setParent(int parentIndex, ICanvasObject parent) throws SubstituteException;

    public boolean isDirectlyMovable();

    public Vector2D move(Vector2D displacement);

    public void addStateChangeListener(IObjectStateListener listener);

    public void removeStateChangeListener(IObjectStateListener listener);

    public void invalidate();

    public void invalidate(Object owner);

    public void parentReplaced(ICanvasObject parent, ICanvasObject replacement);

    public void invalidateHierarchy();

    public String getComment();

    public String getTooltip();

    public boolean isShowDefaultTooltip();

    public void setComment(String comment);

    public void setTooltip(String tooltip);

    public void setShowDefaultTooltip(boolean value);

    public String toString(FormatType displayFormat);

}
