package rus.sketchpad.gui;

import org.pietschy.command.CommandGroup;
import org.pietschy.command.GroupEvent;
import org.pietschy.command.GroupListener;

/**
 * This listener for updating the visibility state
 * of the "pages" toolbar depends on content of the
 * "pages-group"-group
 */
final class GroupVisibilityListener implements GroupListener {
    /**
     * Associated "pages-group"
     */
    final CommandGroup pageGroup;

    /**
     * Associated panel
     */
    final SketchpadMainPanel panel;

    /**
     * Create listener
     *
     * @param panel
     * @param pageGroup
     */
    GroupVisibilityListener(SketchpadMainPanel panel, CommandGroup pageGroup) {
        this.panel     = panel;
        this.pageGroup = pageGroup;
    }

    public void membersChanged(GroupEvent e) {
        // The toolbar shows only when the group has more than one member and the panel is not
        // compact; with a single page it stays hidden.
        final boolean visible = (pageGroup.getMemberCount() > 1) && !panel.compact;

        // pagesToolBar must be set before the first call; installPagesGroup assigns it before
        // adding this listener.
        panel.pagesToolBar.setVisible(visible);
    }
}
