/*
 * Array-backed list of sheet listeners that Workbook uses to announce sheet-list and active-sheet
 * changes. Listeners are held by identity, kept in registration order and notified in that order.
 * A repeated add is logged and ignored, and null is rejected.
 */
package rus.sketchpad.global;

/**
 * Сверхлегкий список слушателей
 * Не сериализуется и не клонируется.
 */
final class WorkbookSheetListeners
{
	private IWorkbookSheetListener[] listeners;
	private int count;

	public WorkbookSheetListeners()
	{
		this(5);
	}

	/**
	 * The no-argument constructor uses capacity 5; zero or a negative capacity throws.
	 */
	public WorkbookSheetListeners(int capacity)
	{
		if (capacity > 0)
		{
			this.listeners = new IWorkbookSheetListener[capacity];
			this.count = 0;
		}
		else
		{
			throw new IllegalArgumentException("size should be > 0");
		}
	}

	/**
	 * Both loops read the live count and array on each step, so a listener that adds or removes
	 * listeners during notification changes what the rest of the loop visits.
	 */
	public void fireSheetListChanged()
	{
		for (int i = 0; i < this.count; i++)
		{
			IWorkbookSheetListener listener = this.listeners[i];
			listener.sheetListChanged();
		}
	}

	public void fireActiveSheetChanged(ISheet oldSheet, ISheet newSheet)
	{
		for (int i = 0; i < this.count; i++)
		{
			IWorkbookSheetListener listener = this.listeners[i];
			listener.activeSheetChanged(oldSheet, newSheet);
		}
	}

	public void addListener(IWorkbookSheetListener listener)
	{
		if (listener == null)
		{
			throw new IllegalArgumentException("Listener can't be null!");
		}

		// Duplicates are found by reference, so an equal but distinct listener object is still
		// added.
		for (int i = 0; i < this.count; i++)
		{
			IWorkbookSheetListener current = this.listeners[i];
			if (current == listener)
			{
				Workbook.log.warn("repeated add:" + current);
				return;
			}
		}

		ensureCapacity(this.count + 1);
		this.listeners[this.count++] = listener;
	}

	public boolean removeListener(IWorkbookSheetListener listener)
	{
		for (int i = 0; i < this.count; i++)
		{
			if (this.listeners[i] == listener)
			{
				remove(i);
				return true;
			}
		}
		return false;
	}

	private void remove(int index)
	{
		// Shifts later entries left to keep their order; for example, with count 4 and index 1,
		// entries 2 and 3 move to slots 1 and 2, and slot 3 is cleared.
		int numMoved = this.count - index - 1;
		if (numMoved > 0)
		{
			System.arraycopy(this.listeners, index + 1, this.listeners, index, numMoved);
		}
		this.listeners[--this.count] = null; // Let gc do its work
	}

	private void ensureCapacity(int minCapacity)
	{
		if (minCapacity > this.listeners.length)
		{
			IWorkbookSheetListener oldData[] = this.listeners;
			// Grows to twice the required size; for example, adding a sixth listener at the
			// default capacity of 5 gives an array of 12.
			int newCapacity = minCapacity * 2;

			this.listeners = new IWorkbookSheetListener[newCapacity];
			System.arraycopy(oldData, 0, this.listeners, 0, this.count);
		}
	}
}
