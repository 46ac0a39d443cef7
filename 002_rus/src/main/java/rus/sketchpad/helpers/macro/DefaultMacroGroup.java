/*
 * Keeps a tree of macro groups and macros, each list in insertion order. Every change calls
 * fireChanged. fireChanged notifies this group's listeners, then repeats in the parent group and
 * up every ancestor that is a DefaultMacroGroup. Parents are set only by adopt when an item is
 * added, and cleared only by removeGroup. Saving writes the id, name, description, groups and
 * macros children. The reading constructor reads the same children and adds each item through the
 * normal add methods.
 */
package rus.sketchpad.helpers.macro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeListener;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

/**
 * Group of macros and subgroups. Listeners hear of every change in the group and in the groups and
 * macros that it holds. An item's parent is the first group it was put in; a subgroup removed from
 * that group no longer has it as parent.
 */
public class DefaultMacroGroup implements MacroGroup {
    /**
     * Listeners of this group only; changes of descendants reach them through fireChanged climbing
     * the parent chain.
     */
    private final ChangeListenerList listeners = new ChangeListenerList(3);
    private final String id;
    private String name;
    private String description;
    private MacroGroup parent;
    /**
     * Plain lists, so the same item may be added more than once.
     */
    private final List groups = new ArrayList();
    private final List macros = new ArrayList();

    public DefaultMacroGroup() {
        this("", "");
    }

    public DefaultMacroGroup(final String name, final String description) {
        this(Macro.createId(), name, description);
    }

    /**
     * Takes an existing id; copy uses it so the copy keeps the original's id.
     */
    private DefaultMacroGroup(final String id, final String name, final String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public DefaultMacroGroup(final StorageReader node) throws StorageException {
        // A stored group without an id gets a fresh one.
        id = node.getChild("id").getString(Macro.createId());
        name = node.getChild("name").getString("");
        description = node.getChild("description").getString("");
        // Adding here also adopts each item. No listener can be registered yet, so these change
        // events reach nobody.
        for (Iterator i = ((List) node.getChild("groups").getObject()).iterator(); i.hasNext();) {
            addGroup((MacroGroup) i.next());
        }
        for (Iterator i = ((List) node.getChild("macros").getObject()).iterator(); i.hasNext();) {
            addMacro((IMacro) i.next());
        }
    }

    public String getTypeID() {
        return MacroFactory.MACRO_GROUP_TYPE_ID;
    }

    /**
     * Writes exactly the children that the reading constructor expects.
     */
    public void save(final StorageWriter writer) throws StorageException {
        writer.createChild("id").putString(id);
        writer.createChild("name").putString(name);
        writer.createChild("description").putString(description);
        writer.createChild("groups").put(groups);
        writer.createChild("macros").put(macros);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
        fireChanged();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
        fireChanged();
    }

    public MacroItem getParent() {
        return parent;
    }

    public MacroGroup getParentGroup() {
        return parent;
    }

    /**
     * Read-only views, so every change goes through the methods that fire events.
     */
    public List getMacros() {
        return Collections.unmodifiableList(macros);
    }

    public List getGroups() {
        return Collections.unmodifiableList(groups);
    }

    public void addGroup(final MacroGroup group) {
        groups.add(group);
        adopt(group);
        fireChanged();
    }

    public void removeGroup(final MacroGroup group) {
        // Removes only the first occurrence. The parent is cleared only when this group was the
        // parent and no other occurrence of the group remains in the list.
        if (groups.remove(group)) {
            if (group instanceof DefaultMacroGroup && ((DefaultMacroGroup) group).parent == this
                    && !groups.contains(group))
                ((DefaultMacroGroup) group).parent = null;
            fireChanged();
        }
    }

    public void addMacro(final IMacro macro) {
        insertMacro(macro, macros.size());
    }

    public void insertMacro(final IMacro macro, final int index) {
        // The index must lie between 0 and the macro count; otherwise ArrayList throws before
        // anything is adopted or fired.
        macros.add(index, macro);
        adopt(macro);
        fireChanged();
    }

    public void removeMacro(final IMacro macro) {
        if (macros.remove(macro))
            fireChanged();
    }

    public void removeMacroAt(final int index) {
        // An index out of range throws before any event is fired.
        macros.remove(index);
        fireChanged();
    }

    /**
     * Groups are tested first; any other kind of item returns false with no event.
     */
    public boolean addItem(final MacroItem item) {
        if (item instanceof MacroGroup) {
            addGroup((MacroGroup) item);
        } else if (item instanceof IMacro) {
            addMacro((IMacro) item);
        } else {
            return false;
        }
        return true;
    }

    public boolean removeItem(final MacroItem item) {
        // Short-circuits: an item found among the groups is not searched for among the macros, and
        // at most one occurrence is removed.
        final boolean removed = groups.remove(item) || macros.remove(item);
        if (removed)
            fireChanged();
        return removed;
    }

    /**
     * Looks in the subgroups too.
     */
    public boolean containsItem(final MacroItem item) {
        if (groups.contains(item) || macros.contains(item))
            return true;
        for (Iterator i = groups.iterator(); i.hasNext();) {
            if (((MacroGroup) i.next()).containsItem(item))
                return true;
        }
        return false;
    }

    /**
     * Search order is this group, then its direct macros, then each subgroup depth-first. Copies
     * keep their ids, so with duplicate ids the first hit in this order wins.
     */
    public MacroItem findItem(final String id) {
        if (this.id.equals(id))
            return this;
        for (Iterator i = macros.iterator(); i.hasNext();) {
            final MacroItem macro = (MacroItem) i.next();
            if (macro.getId().equals(id))
                return macro;
        }
        for (Iterator i = groups.iterator(); i.hasNext();) {
            final MacroItem found = ((MacroGroup) i.next()).findItem(id);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Adds a new empty group to this one.
     */
    public MacroGroup createSubgroup() {
        final MacroGroup group = new DefaultMacroGroup(ResourceManager.getString("macro.library.new-group.name"), "");
        addGroup(group);
        return group;
    }

    /**
     * One event for the whole clear.
     */
    public void clear() {
        groups.clear();
        macros.clear();
        fireChanged();
    }

    public void addChangeListener(final ChangeListener listener) {
        listeners.addListener(listener);
    }

    public void removeChangeListener(final ChangeListener listener) {
        listeners.removeListener(listener);
    }

    public ChangeListener[] getListeners() {
        return listeners.getListeners();
    }

    /**
     * Copies the subgroups and macros too; the copies keep their ids.
     */
    public MacroItem copy() {
        // The copies have no parent yet, so addGroup and addMacro adopt them into the new group.
        // Listeners are not copied.
        final DefaultMacroGroup result = new DefaultMacroGroup(id, name, description);
        for (Iterator i = groups.iterator(); i.hasNext();) {
            result.addGroup((MacroGroup) ((MacroItem) i.next()).copy());
        }
        for (Iterator i = macros.iterator(); i.hasNext();) {
            result.addMacro((IMacro) ((MacroItem) i.next()).copy());
        }
        return result;
    }

    private void adopt(final MacroItem item) {
        // An item that already has a parent keeps it, so a group or macro added to a second group
        // still reports to the first. Other MacroGroup and IMacro kinds are never given a parent.
        if (item instanceof DefaultMacroGroup && ((DefaultMacroGroup) item).parent == null) {
            ((DefaultMacroGroup) item).parent = this;
        } else if (item instanceof Macro && item.getParent() == null) {
            ((Macro) item).setParent(this);
        }
    }

    /**
     * Package-private so that Macro can report its own changes into the tree.
     */
    void fireChanged() {
        listeners.fireSourceChanged(this);
        if (parent instanceof DefaultMacroGroup)
            ((DefaultMacroGroup) parent).fireChanged();
    }

    public String toString() {
        return name;
    }
}
