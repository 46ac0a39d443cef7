/*
 * Sets a bound value to a value that the given AdapterFactory has wrapped in an ObjectResolver,
 * and builds its undo from the value read just before the write.
 */
package command;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.helpers.binding.AdapterFactory;
import rus.sketchpad.helpers.binding.ObjectResolver;

/**
 * High-level command to edit properties of canvas object.
 */
//immutable
public class SetObjectPropertyCommand implements Command {

    private final ValueModel subject;
    private final ObjectResolver resolver;
    private final AdapterFactory factory;


    public SetObjectPropertyCommand(ValueModel what, AdapterFactory factory, Object newValue) {
        this.subject = what;
        if (!factory.canWrap(newValue)) {
            throw new IllegalArgumentException("Given factory ('" + factory + "') can wrap object '" + newValue + "'");
        }
        resolver = factory.wrap(newValue);
        this.factory = factory;
    }

    /**
     * The undo command wraps the previous value with the same factory, so that value must also
     * pass canWrap; any failure, including that check, reaches the caller as a RuntimeException.
     */
    public Command execute() {
        try {
            Object undoValue = subject.getValue();
            Object newValue = resolver.getObject();
            subject.setValue(newValue);
            return new SetObjectPropertyCommand(subject, factory, undoValue);
        } catch (Exception e) {
            throw new RuntimeException("Error in set property command", e);
        }
    }

    public boolean refersTo(Object object) {
        return false;
    }
}
