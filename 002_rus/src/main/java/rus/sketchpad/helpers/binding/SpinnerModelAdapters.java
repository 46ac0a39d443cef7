package rus.sketchpad.helpers.binding;

import java.util.Calendar;
import java.util.Date;

import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import com.jgoodies.binding.value.ValueModel;

/**
 * A (static) factory that provides adapters between Swing SpinnerModels
 * and ValueModels.
 */
public final class SpinnerModelAdapters
{
	/**
	 * Static factory only; no instances.
	 */
	private SpinnerModelAdapters()
	{
	}

	/**
	 * Creates and configures an adapter that synchronizes the bound ValueModel
	 * with the SpinnerDateModel model.
	 *
	 * @param valueModel the ValueModel to connect to
	 * @return a SpinnerDateModel adapter for the specified ValueModel
	 * @throws NullPointerException if {@code valueModel} is {@code null}
	 */
	public static SpinnerDateModel createDateAdapter(ValueModel valueModel)
	{
		// No lower or upper bound, stepping by day of month.
		return createDateAdapter(valueModel, null, null, Calendar.DAY_OF_MONTH);
	}

	/**
	 * Creates and configures an adapter that synchronizes the bound ValueModel
	 * with the SpinnerDateModel model.
	 *
	 * @param valueModel    the ValueModel to connect to
	 * @param start         the first date in the sequence, or {@code null}
	 * @param end           the last date in the sequence, or {@code null}
	 * @param calendarField the calendar field to increment or decrement
	 * @return a SpinnerDateModel adapter for the specified ValueModel
	 */
	public static SpinnerDateModel createDateAdapter(ValueModel valueModel,
	                                                 Comparable start,
	                                                 Comparable end,
	                                                 int calendarField)
	{
		// A value that is not a Date throws ClassCastException. SpinnerDateModel rejects a null
		// date with IllegalArgumentException.
		Object initialValue = valueModel.getValue();
		Date initialDate = (Date)initialValue;

		SpinnerDateModel model = new SpinnerDateModel(
			initialDate,
			start, end, calendarField);
		// The synchronizer is created after the model has its initial value.
		connect(valueModel, model);
		return model;
	}

	/**
	 * Creates and configures an adapter that synchronizes the bound ValueModel
	 * with the SpinnerNumberModel model.
	 *
	 * @param valueModel  the ValueModel to connect to
	 * @param minimum     the model's minimum
	 * @param maximum     the model's maximum
	 * @param stepSize    the model's stepSize
	 * @return a SpinnerNumberModel adapter for the specified ValueModel
	 */
	public static SpinnerNumberModel createNumberAdapter(ValueModel valueModel,
	                                                     int minimum,
	                                                     int maximum,
	                                                     int stepSize)
	{
		// The initial value is the minimum.
		SpinnerNumberModel model = new SpinnerNumberModel(
			minimum, minimum, maximum, stepSize);

		// The spinner starts at the minimum, not at the ValueModel's value; for 0..10 step 2 it
		// starts at 0. SpinnerNumberModel throws IllegalArgumentException when minimum exceeds
		// maximum.
		connect(valueModel, model);
		return model;
	}

	/**
	 * Creates a SpinnerModelSynchronizer that synchronizes the given
	 * ValueModel and SpinnerModel and keeps no reference to it afterwards.
	 *
	 * @param valueModel   the ValueModel to synchronize
	 * @param spinnerModel the SpinnerModel to synchronize
	 */
	public static void connect(ValueModel valueModel, SpinnerModel spinnerModel)
	{
		// The created instance is not stored here; this method keeps no handle to it.
		new SpinnerModelSynchronizer(valueModel, spinnerModel);
	}
}
