package rus.sketchpad.gui.components;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import rus.sketchpad.model.ICanvasObject;

/**
 * An object chosen in the list of an {@link ObjectChooserField2} becomes its value.
 */
final class ItemChangeListener2 implements ItemListener {
    final ObjectChooserField2 field;

    ItemChangeListener2(ObjectChooserField2 field) {
        this.field = field;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            field.setSelectedObject((ICanvasObject) field.label.getSelectedItem());
        }
    }
}
