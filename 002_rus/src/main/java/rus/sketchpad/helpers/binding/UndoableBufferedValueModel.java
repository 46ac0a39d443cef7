package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import command.SetValueCommand;
import command.Transaction;

/**
 * Buffers the writes to its subject until the commit trigger turns true, then writes the buffered
 * value as a command of the transaction, so that it can be undone; a false trigger drops it.
 */
public final class UndoableBufferedValueModel extends AbstractValueModel {
    private final ValueModel subject;
    private final Transaction tx;
    private final AdapterFactory adapterFactory;
    private final BufferedValueChangeListener subjectListener = new BufferedValueChangeListener(this);
    private Object bufferedValue;
    private boolean buffering;

    public UndoableBufferedValueModel(ValueModel subject, ValueModel commitTrigger, Transaction tx, AdapterFactory adapterFactory) {
        this.subject = subject;
        this.tx = tx;
        this.adapterFactory = adapterFactory;
        subject.addValueChangeListener(subjectListener);
        commitTrigger.addValueChangeListener(new CommitFlushListener(this));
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

    /** Writes the buffered value to the subject through the transaction. */
    public void commit() {
        if (buffering) {
            buffering = false;
            subjectListener.oldValue = bufferedValue;
            try {
                tx.addCommand(new SetValueCommand(subject, bufferedValue));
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
