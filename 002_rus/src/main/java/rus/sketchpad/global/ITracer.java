/*
 * Declares the set of traced objects of a sheet. It offers membership queries and a bounds
 * rectangle, and add and remove for a single object or a collection, plus clear. Change listeners
 * can be registered on it.
 */
package rus.sketchpad.global;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import javax.swing.event.ChangeListener;

import rus.sketchpad.model.ICanvasObject;

/**
 * The objects of a sheet that leave a trace.
 */
public interface ITracer {

    public Collection all();

    public boolean contains(ICanvasObject object);

    public Rectangle2D getBounds();

    public boolean add(ICanvasObject object);

    public boolean add(Collection objects);

    public boolean remove(ICanvasObject object);

    public boolean remove(Collection objects);

    public boolean clear();

    public void addChangeListener(ChangeListener listener);

    public void removeChangeListener(ChangeListener listener);
}
