package rus.sketchpad.gui.components;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of an {@link ObjectGathererUser} ends its capture.
 */
final class WindowCloseAdapter extends WindowAdapter {
    final ObjectGathererUser user;

    WindowCloseAdapter(ObjectGathererUser user) {
        this.user = user;
    }

    public void windowClosing(WindowEvent e) {
        user.releaseFocus();
    }

    public void windowClosed(WindowEvent e) {
        user.releaseFocus();
    }
}
