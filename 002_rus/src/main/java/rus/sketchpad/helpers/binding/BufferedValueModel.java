package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

/**
 * Buffers the writes to its subject until the commit trigger turns true (then the buffered value
 * is written) or false (then it is dropped).
 */
public final class BufferedValueModel extends AbstractValueModel {
    private final ValueModel subject;
    private final BufferingValueListener subjectListener = new BufferingValueListener(this);
    private Object bufferedValue;
    private boolean buffering;

    public BufferedValueModel(ValueModel subject, ValueModel commitTrigger) {
        this.subject = subject;
        subject.addValueChangeListener(subjectListener);
        commitTrigger.addValueChangeListener(new BufferedStateListener(this));
    }

    /** The buffered value while buffering, else the subject's. */
    public Object getValue() {
        return buffering ? bufferedValue : subject.getValue();
    }

    public void setValue(Object newValue) {
        Object oldValue = getValue();
        bufferedValue = newValue;
        buffering = true;
        fireValueChange(oldValue, newValue, true);
    }

    public boolean isBuffering() {
        return buffering;
    }

    /** Writes the buffered value to the subject. */
    public void commit() {
        if (buffering) {
            buffering = false;
            subjectListener.oldValue = bufferedValue;
            try {
                subject.setValue(bufferedValue);
            } finally {
                subjectListener.oldValue = null;
                bufferedValue = null;
            }
        }
    }

    /** Drops the buffered value; the subject's value shows again. */
    public void flush() {
        if (buffering) {
            Object oldValue = bufferedValue;
            buffering = false;
            bufferedValue = null;
            fireValueChange(oldValue, subject.getValue(), true);
        }
    }
}
