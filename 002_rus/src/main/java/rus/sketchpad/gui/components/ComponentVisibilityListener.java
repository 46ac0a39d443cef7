package rus.sketchpad.gui.components;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the owner's visibility equal to its component's.
 */
final class ComponentVisibilityListener extends ComponentAdapter {
    /**
     * Поле owner
     */
    final ExpressionablePanel owner;

    /**
     * Constructor for ComponentVisibilityListener.
     *
     * @param htmlEditor ExpressionablePanel
     */
    ComponentVisibilityListener(ExpressionablePanel htmlEditor) {
        owner = htmlEditor;
    }

    /**
     * Method componentShown.
     *
     * @param e ComponentEvent
     */
    public void componentShown(ComponentEvent e) {
        // Reads the component's actual state instead of assuming it from the event type.
        owner.setVisible(owner.component.isVisible());
    }

    /**
     * Method componentHidden.
     *
     * @param e ComponentEvent
     */
    public void componentHidden(ComponentEvent e) {
        // Same check as componentShown, so both events give the same result.
        owner.setVisible(owner.component.isVisible());
    }


}
