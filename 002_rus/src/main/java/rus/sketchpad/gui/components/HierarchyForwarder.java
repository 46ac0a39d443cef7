/*
 * Keeps an ObjectGathererUser's parentWindow field and its window listener matched to the window
 * that currently holds the user component. On each parent change, the listener moves from the old
 * window to the new one.
 */
package rus.sketchpad.gui.components;

import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.SwingUtilities;

/**
 * Follows the window that holds an {@link ObjectGathererUser}: it becomes the user's parent window,
 * and its closing is watched.
 */
final class HierarchyForwarder implements HierarchyListener {
    final ObjectGathererUser user;

    HierarchyForwarder(ObjectGathererUser user) {
        this.user = user;
    }

    public void hierarchyChanged(HierarchyEvent e) {
        // Only a parent change can put the component in another window, so other hierarchy events
        // are ignored.
        if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == 0) {
            return;
        }
        Window window = SwingUtilities.getWindowAncestor(user);
        // When the window is unchanged nothing happens, so the same window never gets the listener
        // twice.
        if (window != user.parentWindow) {
            if (user.parentWindow != null) {
                user.parentWindow.removeWindowListener(user.windowAdapter);
            }
            user.parentWindow = window;
            if (window != null) {
                window.addWindowListener(user.windowAdapter);
            }
        }
    }
}
