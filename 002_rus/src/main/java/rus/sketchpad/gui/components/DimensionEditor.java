/*
 * Keeps two spinners and a value model holding a Dimension in step. Model changes copy width and
 * height into the spinners. Spinner edits write a fresh Dimension back. The updating flag stops
 * the copy from the model from echoing back as an edit.
 */
package rus.sketchpad.gui.components;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;

/**
 * Editor of a {@link Dimension} property ("dimension-editor"): width and height spinners. Each edit
 * stores a new Dimension into the value model.
 */
public class DimensionEditor extends JPanel {
    /**
     * Both spinners have a minimum of 0, so a negative width or height cannot be entered.
     */
    private final JSpinner spnWidth = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private final JSpinner spnHeight = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private ValueModel model;
    /**
     * True only while updateFromModel writes the spinners.
     */
    private boolean updating;

    private final PropertyChangeListener modelListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            updateFromModel();
        }
    };

    public DimensionEditor() {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        ChangeListener edit = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!updating && model != null) {
                    // Both spinners are read each time. Width 30 and height 20 store Dimension(30,
                    // 20), so the other value is never lost.
                    model.setValue(new Dimension(((Number) spnWidth.getValue()).intValue(), ((Number) spnHeight.getValue()).intValue()));
                }
            }
        };
        spnWidth.addChangeListener(edit);
        spnHeight.addChangeListener(edit);
        add(spnWidth);
        add(new JLabel("\u00d7"));
        add(spnHeight);
    }

    public void setModel(ValueModel model) {
        // The old model is detached so it no longer drives this editor.
        if (this.model != null) {
            this.model.removeValueChangeListener(modelListener);
        }
        this.model = model;
        if (model != null) {
            model.addValueChangeListener(modelListener);
        }
        updateFromModel();
    }

    private void updateFromModel() {
        // A null value, or no model, leaves the spinners as they are.
        Dimension size = model != null ? (Dimension) model.getValue() : null;
        if (size != null) {
            // Without this guard, setting the width would fire the edit listener. The model would
            // then get the new width paired with the old height before the height was set.
            updating = true;
            try {
                spnWidth.setValue(size.width);
                spnHeight.setValue(size.height);
            } finally {
                updating = false;
            }
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spnWidth.setEnabled(enabled);
        spnHeight.setEnabled(enabled);
    }
}
