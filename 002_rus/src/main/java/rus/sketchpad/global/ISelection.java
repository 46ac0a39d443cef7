/*
 * Declares the selection kept for a sheet. It offers queries over its objects, including the
 * persistent ones, and add, replace and remove for a single object or a collection, plus clear. It
 * takes two kinds of listeners: change listeners, and detailed listeners told of each object
 * selected or unselected.
 */
package rus.sketchpad.global;

import java.util.Collection;
import java.util.List;

import javax.swing.event.ChangeListener;

import rus.sketchpad.model.ICanvasObject;

/**
 * The selected objects of a sheet, in selection order.
 */
public interface ISelection {

    public List list();

    public boolean empty();

    public List getPersistentObjects();

    public boolean hasPersistentObjects();

    public boolean contains(ICanvasObject object);

    public boolean add(ICanvasObject object);

    public boolean add(Collection objects);

    public boolean replaceWith(ICanvasObject object);

    public boolean replaceWith(List objects);

    public boolean remove(ICanvasObject object);

    public boolean remove(Collection objects);

    public boolean clear();

    public void addChangeListener(ChangeListener listener);

    public void removeChangeListener(ChangeListener listener);

    public void addSelectionListener(IDetailedSelectionListener listener);

    public void removeSelectionListener(IDetailedSelectionListener listener);
}
