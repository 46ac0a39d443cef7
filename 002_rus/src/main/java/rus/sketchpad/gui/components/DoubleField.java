package rus.sketchpad.gui.components;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import rus.sketchpad.helpers.binding.ComponentBinder;

/**
 * Real number input ("double-field") through a copy of the binding formatter; right aligned like
 * {@link IntegerField}.
 */
public class DoubleField extends JFormattedTextField {
    public DoubleField() {
        super(ComponentBinder.copyFormatter(ComponentBinder.DOUBLE_FORMATTER));
        setHorizontalAlignment(JTextField.RIGHT);
    }
}
