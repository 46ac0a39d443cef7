/*
 * Declares a tree node for macros: a group holds macros and nested groups and knows its parent
 * group. It offers lookup by id, change listeners for observers, and copying through MacroItem.
 */
package rus.sketchpad.helpers.macro;

import java.util.List;

import javax.swing.event.ChangeListener;

public interface MacroGroup extends MacroItem {
    MacroGroup getParentGroup();

    /**
     * Raw list; MacroLibrary.buildAvailableMacros casts its elements to IMacro, and getGroups'
     * elements to MacroGroup.
     */
    List getMacros();

    List getGroups();

    void addGroup(final MacroGroup group);
    void removeGroup(final MacroGroup group);

    void addMacro(final IMacro macro);
    void insertMacro(final IMacro macro, final int index);
    void removeMacro(final IMacro macro);
    void removeMacroAt(final int index);
    
    boolean addItem(final MacroItem macro);

    void addChangeListener(final ChangeListener changeListener);
    void removeChangeListener(final ChangeListener changeListener);
    /**
     * MacroLibrary.setLocalGroup reads this array to move the remaining subscribers onto a
     * replacement group.
     */
    ChangeListener[] getListeners();

    void clear();
    MacroItem findItem(final String id);
    
    boolean removeItem(final MacroItem macroItem);

    /**
     * Looks in the subgroups too.
     */
    boolean containsItem(final MacroItem macroItem);

    /**
     * Adds a new empty group to this one and returns it.
     */
    MacroGroup createSubgroup();
}
