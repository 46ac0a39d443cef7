package rus.sketchpad.helpers.binding;

import java.beans.PropertyChangeListener;

import com.jgoodies.binding.value.ValueModel;

/**
 * A ValueModel that returns the negated Boolean value of another
 * ValueModel whose value is of type Boolean. Value change listeners are
 * registered directly with the underlying ValueModel, so its change events
 * are propagated unmodified.
 */
public class InvertedValueModel implements ValueModel
{
	private final ValueModel model;

	/**
	 * Constructs an inverted Boolean model based on the specified
	 * Boolean-valued ValueModel.
	 *
	 * @param booleanModel a ValueModel whose value type is Boolean
	 */
	public InvertedValueModel(ValueModel booleanModel)
	{
		this.model = booleanModel;
	}

	// Implementing the ValueModel Interface ***********************************

	public Object getValue()
	{
		// A null value fails on unboxing with NullPointerException; a non-Boolean value throws
		// ClassCastException.
		return !((Boolean)model.getValue()).booleanValue();
	}

	public void setValue(Object newValue)
	{
		// newValue must be a non-null Boolean for the same reasons.
		model.setValue(!((Boolean)newValue).booleanValue());
	}

	public void addValueChangeListener(PropertyChangeListener listener)
	{
		// Listeners receive the underlying, non-inverted old and new values.
		model.addValueChangeListener(listener);
	}

	public void removeValueChangeListener(PropertyChangeListener listener)
	{
		model.removeValueChangeListener(listener);
	}
}
