/*
 * Holds four permission flags for a view item and stores them as boolean children of a storage
 * node. Change listeners are notified whenever a setter actually alters a flag. The reading
 * constructor and save use the same four child names, so a saved item reads back with the same
 * flags. Clone and sameAs look at the flags only.
 */
package app.mr;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;

/**
 * What the user may do with an object in the GUI: edit, select, move, remove it.
 */
public class CommonMR implements ViewItem {
    public static final String TYPE_ID = "common-mr";

    private boolean editable;
    private boolean selectable;
    private boolean movable;
    private boolean removable;
    /**
     * Listeners are not part of the stored state: save ignores them and a clone starts with an
     * empty list.
     */
    private transient ChangeListenerList listeners = new ChangeListenerList(2);

    public CommonMR(boolean editable, boolean selectable, boolean movable, boolean removable) {
        this.editable = editable;
        this.selectable = selectable;
        this.movable = movable;
        this.removable = removable;
    }

    public CommonMR(StorageReader reader) throws StorageException {
        // Each flag is read with true passed as the fallback to getBooleanOr, so a node lacking
        // some child gives an item that permits that action.
        this(reader.getChild("editable").getBooleanOr(true), reader.getChild("selectable").getBooleanOr(true),
                reader.getChild("movable").getBooleanOr(true), reader.getChild("removable").getBooleanOr(true));
    }

    public String getTypeID() {
        return TYPE_ID;
    }

    public void save(StorageWriter writer) throws StorageException {
        writer.createChild("editable").putBoolean(editable);
        writer.createChild("selectable").putBoolean(selectable);
        writer.createChild("movable").putBoolean(movable);
        writer.createChild("removable").putBoolean(removable);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        // Setting a flag to its current value fires nothing, so listeners hear only of real
        // changes.
        if (this.editable != editable) {
            this.editable = editable;
            fireChanged();
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        if (this.selectable != selectable) {
            this.selectable = selectable;
            fireChanged();
        }
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        if (this.movable != movable) {
            this.movable = movable;
            fireChanged();
        }
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        if (this.removable != removable) {
            this.removable = removable;
            fireChanged();
        }
    }

    public void addChangeListener(ChangeListener changeListener) {
        listeners.addListener(changeListener);
    }

    public void removeChangeListener(ChangeListener changeListener) {
        listeners.removeListener(changeListener);
    }

    public CommonMR clone() {
        return new CommonMR(editable, selectable, movable, removable);
    }

    public boolean sameAs(ViewItem item) {
        // Compares only the four flags through the ViewItem getters, so any ViewItem with equal
        // flags counts as the same, whatever its type.
        return item.isEditable() == editable && item.isSelectable() == selectable
                && item.isMovable() == movable && item.isRemovable() == removable;
    }

    private void fireChanged() {
        // A new event with this object as its source is made for each change.
        listeners.fireStateChanged(new ChangeEvent(this));
    }
}
