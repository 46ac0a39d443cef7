/*
 * Listens to each registered member for a change of its "selected" property. When a member becomes
 * selected, the group clears the other registered toggles and puts the chosen one in front on
 * every drop-down button.
 */
package org.pietschy.command;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A drop-down group of toggle commands of which one at a time is selected: the member that gets
 * selected deselects the others and becomes the front command.
 */
public class ExclusiveFrontableGroup extends FrontableCommandGroup implements PropertyChangeListener {

    public ExclusiveFrontableGroup(String name) {
        super(name);
    }

    public ExclusiveFrontableGroup(CommandManager manager) {
        super(manager);
    }

    public ExclusiveFrontableGroup(CommandManager manager, String name) {
        super(manager, name);
    }

    @Override
    public void registerCommand(Command command) {
        // The check keeps the listener from being added twice, since the base class re-registers a
        // member each time it builds its menu item.
        if (!isRegistered(command)) {
            command.addPropertyChangeListener(this);
        }
        super.registerCommand(command);
    }

    @Override
    public void unregisterCommand(Command command) {
        // The listener is dropped before the member leaves the registered set, so the member's
        // later selections no longer touch the group.
        command.removePropertyChangeListener(this);
        super.unregisterCommand(command);
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Only a change to true acts, so the deselect events this loop fires come back here and
        // are ignored.
        if ("selected".equals(event.getPropertyName()) && Boolean.TRUE.equals(event.getNewValue())) {
            ToggleCommand selected = (ToggleCommand) event.getSource();
            for (Command member : getMembers()) {
                // Unregistered members keep their state even when they are toggles.
                if (member != selected && member instanceof ToggleCommand && isRegistered(member)) {
                    ((ToggleCommand) member).setSelected(false);
                }
            }
            setFrontCommand(selected);
        }
    }
}
