/*
 * Writes one fixed value into a ValueModel, which is either given directly or built from an object
 * and a property name.
 */
package command;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.helpers.binding.BeanResolver;
import rus.sketchpad.helpers.binding.PropertyValueModel;

/**
 * Low-level command to change object state.
 */
public class SetValueCommand implements Command {

    private final ValueModel subject;
    private final Object value;

    public SetValueCommand(Object object, String propertyName, Object value) {
        this.subject = new PropertyValueModel(new BeanResolver(object), propertyName);
        this.value = value;
    }

    public SetValueCommand(ValueModel subject, Object value) {
        this.subject = subject;
        this.value = value;
    }

    /**
     * Reads the current value before writing, so the returned command restores it; executing that
     * undo returns yet another command holding the value written here, which gives redo. Errors
     * are rethrown unchecked.
     */
    public Command execute() {
        try {
            Object undoValue = subject.getValue();
            subject.setValue(value);
            return new SetValueCommand(subject, undoValue);
        } catch (Exception e) {
            throw new RuntimeException("Error in set property command", e);
        }
    }

    public boolean refersTo(Object object) {
        return false;
    }
}
