package rus.sketchpad.gui.components;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Hiding the parent window of an {@link ObjectGathererUser} while it captures ends the capture.
 */
final class ComponentMoveAdapter extends ComponentAdapter {
    final ObjectGathererUser user;

    ComponentMoveAdapter(ObjectGathererUser user) {
        this.user = user;
    }

    public void componentHidden(ComponentEvent e) {
        user.releaseFocus();
    }
}
