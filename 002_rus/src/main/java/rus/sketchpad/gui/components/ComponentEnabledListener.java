/*
 * Property listener that ignores the event's own values and copies the current enabled state of
 * owner.component onto its ExpressionablePanel. The panel therefore follows the component
 * whichever property change fired.
 */
package rus.sketchpad.gui.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ComponentEnabledListener implements PropertyChangeListener {
    /**
     * Поле owner
     */
    final ExpressionablePanel owner;

    /**
     * Constructor for ComponentEnabledListener.
     *
     * @param httpExpressionablePanel ExpressionablePanel
     */
    ComponentEnabledListener(ExpressionablePanel httpExpressionablePanel) {
        owner = httpExpressionablePanel;
    }

    /**
     * Method propertyChange.
     *
     * @param e PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent e) {
        owner.setEnabled(owner.component.isEnabled());
    }
}
