package rus.sketchpad.gui.components;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * This class extends <code>JSpinner</code> by allowing to access underlying SpinnerNumerModel
 * properties, such as step size and boundaries
 */
public class IntegerSpinner extends JSpinner
{
	/**
	 * Returns step size
	 */
	public int getStepSize()
	{
		// The casts assume a SpinnerNumberModel with Integer values, which the default JSpinner
		// model is.
		return (Integer) ((SpinnerNumberModel) getModel()).getStepSize();
	}

	/**
	 * Sets step size
	 */
	public void setStepSize(int stepSize)
	{
		((SpinnerNumberModel) getModel()).setStepSize(stepSize);
	}

	/**
	 * Return maximum value for integer spinner
	 */
	public int getMaximum()
	{
		// The default model has no maximum, so unboxing null throws NullPointerException until
		// setMaximum is called.
		return (Integer) ((SpinnerNumberModel) getModel()).getMaximum();
	}

	/**
	 * Sets maximum value for integer spinner
	 */
	public void setMaximum(int maximum)
	{
		((SpinnerNumberModel) getModel()).setMaximum(maximum);
	}

	/**
	 * Gets minimum value for integer spinner
	 */
	public int getMinimum()
	{
		// The same holds for the minimum.
		return (Integer) ((SpinnerNumberModel) getModel()).getMinimum();
	}

	/**
	 * Sets minimum value for integer spinner
	 */
	public void setMinimum(int minimum)
	{
		((SpinnerNumberModel) getModel()).setMinimum(minimum);
	}

	/**
	 * Returns current value
	 */
	public int value()
	{
		return ((Number) getValue()).intValue();
	}
}
