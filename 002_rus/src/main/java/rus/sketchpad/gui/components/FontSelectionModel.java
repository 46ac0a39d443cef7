package rus.sketchpad.gui.components;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.helpers.ChangeListenerList;

/**
 * The font of a {@link FontSelectionPanel}, kept in a value model; listeners hear of every change
 * of the model's value.
 */
public class FontSelectionModel {
    private final ValueModel valueModel;
    private final ChangeListenerList listeners = new ChangeListenerList();

    public FontSelectionModel(ValueModel valueModel) {
        this.valueModel = valueModel;
        valueModel.addValueChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                listeners.fireSourceChanged(FontSelectionModel.this);
            }
        });
    }

    public Font getSelectedFont() {
        return (Font) valueModel.getValue();
    }

    /** Null and the font already held are ignored. */
    public void setSelectedFont(Font font) {
        if (font != null && !font.equals(valueModel.getValue())) {
            valueModel.setValue(font);
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.removeListener(listener);
    }
}
