/*
 * Property listener that passes the event's new value to setEnabled on its ExpressionablePanel.
 */
package rus.sketchpad.gui.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class EnabledPropertyListener implements PropertyChangeListener {
    /**
     * Поле owner
     */
    final ExpressionablePanel owner;

    /**
     * Constructor for EnabledPropertyListener.
     *
     * @param httpExpressionablePanel ExpressionablePanel
     */
    EnabledPropertyListener(ExpressionablePanel httpExpressionablePanel) {
        owner = httpExpressionablePanel;
    }

    /**
     * Method propertyChange.
     *
     * @param e PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent e) {
        // The new value is cast to Boolean, so this listener fits only a boolean property; a null
        // new value fails on unboxing.
        owner.setEnabled(((Boolean) e.getNewValue()).booleanValue());
    }
}
