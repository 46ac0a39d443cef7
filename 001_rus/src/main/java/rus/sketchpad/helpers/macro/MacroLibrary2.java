/*
 * Declares a macro library with a system group, a local group that can be replaced or created,
 * lookup of items by id, and change listeners.
 */
package rus.sketchpad.helpers.macro;

import javax.swing.event.ChangeListener;

public interface MacroLibrary2 {
    MacroGroup getSystemGroup();

    MacroGroup getLocalGroup();
    void setLocalGroup(final MacroGroup localGroup);

    MacroItem findItem(final String id);
    
    void addChangeListener(final ChangeListener changeListener);
    void removeChangeListener(final ChangeListener changeListener);

    MacroGroup createLocalGroup();
}
