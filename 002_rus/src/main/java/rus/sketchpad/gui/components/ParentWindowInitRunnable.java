package rus.sketchpad.gui.components;

/**
 * Once an {@link ObjectGathererUser} has started its capture, its parent window is watched (see
 * {@link ComponentMoveAdapter}) and brought to the front.
 */
final class ParentWindowInitRunnable implements Runnable {
    final ObjectGathererUser user;

    ParentWindowInitRunnable(ObjectGathererUser user) {
        this.user = user;
    }

    public void run() {
        if (user.parentWindow != null) {
            user.parentWindow.addComponentListener(user.componentAdapter);
            user.parentWindow.toFront();
        }
    }
}
