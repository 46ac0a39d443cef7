package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import command.SetValueCommand;
import command.Transaction;

/**
 * Decorates a {@link ValueModel} so that writes are recorded as commands
 * in a transaction and change events are forwarded unbuffered.
 */
public final class UndoableValueModel extends AbstractValueModel
{
	/**
	 * The name of the bound subject property.
	 */
	public static final String PROPERTYNAME_SUBJECT = "subject";

	/**
	 * Helps forward value change events from the subject to this ValueModel.
	 */
	private final ValueChangeForwarder valueChangeHandler = new ValueChangeForwarder(this);

	private final Transaction tx;

	private ValueModel subject;

	/**
	 * The transaction receives every write made through this model.
	 */
	public UndoableValueModel(ValueModel subject, Transaction tx)
	{
		this.tx = tx;

		setSubject(subject);
	}

	// Accessing and Updating the bound Subject ****************************

	private ValueModel getSubject()
	{
		return subject;
	}

	/**
	 * Sets a new bound subject. Removes the value change handler from the old
	 * subject and adds it to the new subject; notifies all registered
	 * listeners about the subject change.
	 *
	 * @param newSubject the new subject to connect to
	 */
	private void setSubject(ValueModel newSubject)
	{
		ValueModel oldSubject = getSubject();
		// The old value is read before switching, and the read cannot throw, so a null or
		// unreadable subject gives null.
		Object oldValue = getValueSafe().value;

		if (oldSubject != null)
		{
			oldSubject.removeValueChangeListener(valueChangeHandler);
		}

		subject = newSubject;

		if (newSubject != null)
		{
			newSubject.addValueChangeListener(valueChangeHandler);
		}

		firePropertyChange(PROPERTYNAME_SUBJECT, oldSubject, newSubject);
		Object newValue = getValueSafe().value;

		// No value event is fired when both the old and the new value are null.
		if ((oldValue != null) || (newValue != null))
		{
			fireValueChange(oldValue, newValue, true);
		}
	}

	/**
	 * Returns the unbuffered value of the bound subject model.
	 *
	 * @throws NullPointerException if the subject is <code>null</code>
	 */
	public Object getValue()
	{
		if (subject == null)
		{
			throw new NullPointerException("The subject must not be null when reading a value from a ValueModel.");
		}

		return subject.getValue();
	}

	/**
	 * Sets a new value by adding a set-value command to the transaction and
	 * fires a value change. Nothing happens if the current value is readable
	 * and is the same instance as the new value.
	 *
	 * @param newValue the new value to set
	 * @throws NullPointerException if the subject is <code>null</code>
	 */
	public void setValue(Object newValue)
	{
		if (subject == null)
		{
			throw new NullPointerException("The subject must not be null when setting a value to a BufferedValueModel.");
		}

		ValueReadResult result = getValueSafe();
		Object oldValue = result.value;

		// Identity, not equals: an equal but distinct instance is still recorded. If the current
		// value could not be read, the write is always recorded.
		if (result.readable && (oldValue == newValue))
		{
			return;
		}

		// The write goes into the transaction as a command. The change event below carries
		// newValue straight away.
		tx.addCommand(new SetValueCommand(subject, newValue));

		fireValueChange(oldValue, newValue, true);
	}

	private ValueReadResult getValueSafe()
	{
		try
		{
			if (subject == null)
			{
				return new ValueReadResult(null, false); // can't read the value
			}

			// getValue throws when the subject is null or its read fails, and any such exception
			// becomes an unreadable result.
			Object value = getValue();

			return new ValueReadResult(value, true);
		}
		catch (Exception e)
		{
			return new ValueReadResult(null, false); // can't read the value
		}
	}

	/**
	 * Releases the listener registered with the bound subject. Should be
	 * called when the model is not used any longer.
	 */
	public void release()
	{
		// Only the listener is removed; the subject reference is kept.
		ValueModel subject = getSubject();
		if (subject != null)
		{
			subject.removeValueChangeListener(valueChangeHandler);
		}
	}
}
