/*
 * Forwards the new value of each property change, as a String, to MathMenuStyler.updateRenderer
 * for the component given at construction.
 */
package rus.sketchpad.gui.mathml;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

final class RendererUpdateListener implements PropertyChangeListener {
    final JComponent component;

    RendererUpdateListener(JComponent comp) {
        this.component = comp;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        final String newText = (String) evt.getNewValue();
        MathMenuStyler.updateRenderer(component, newText);
    }
    
}
