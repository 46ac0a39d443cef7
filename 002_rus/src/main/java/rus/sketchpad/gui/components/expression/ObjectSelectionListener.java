/*
 * When a canvas object is chosen in the object combo box, its uid is inserted as a template
 * argument and the box is reset to its first entry.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import rus.sketchpad.model.ICanvasObject;

final class ObjectSelectionListener implements ItemListener {

    final JSEditorPanel panel;

    ObjectSelectionListener(JSEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Deselection events fire too when the choice changes; they are ignored.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            Object item = e.getItem();
            if (item != null && item instanceof ICanvasObject) {
                ICanvasObject obj = (ICanvasObject) item;
                panel.insertArgument(obj.getUid(), true);
                // The reset raises another selection event, which does nothing unless the first
                // entry is itself an ICanvasObject.
                panel.cmbObjects.setSelectedIndex(0);
            }
        }
    }

}
