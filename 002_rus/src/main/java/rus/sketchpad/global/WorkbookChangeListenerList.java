package rus.sketchpad.global;

/**
 * This keeps listeners in registration order in an array that grows on demand; only the first
 * count slots are used.
 */
final class WorkbookChangeListenerList
{
	private IWorkbookChangeListener[] listeners;
	private int count;

	public WorkbookChangeListenerList()
	{
		this(5);
	}

	public WorkbookChangeListenerList(int initialListenersSize)
	{
		// A capacity of zero or less is rejected.
		if (initialListenersSize <= 0) {
			throw new IllegalArgumentException("size should be > 0");
		}

		listeners = new IWorkbookChangeListener[initialListenersSize];
		count = 0;
	}

	public void fireDataChanged()
	{
		// Listeners are notified in the order they were added.
		for (int i = 0; i < count; i++) {
			listeners[i].dataChanged();
		}
	}

	public void fireGuiReconfigured()
	{
		for (int i = 0; i < count; i++) {
			listeners[i].guiRecofigured();
		}
	}

	public void addListener(IWorkbookChangeListener listener)
	{
		if (listener == null) {
			throw new IllegalArgumentException("Listener can't be null!");
		}

		// проверяем, а не зарегистрирован ли уже
		// слушатель с таким же идентификатором
		for (int i = 0; i < count; i++) {
			// Duplicates are detected by identity, so re-adding the same listener does nothing.
			if (listeners[i] == listener) {
				return;
			}
		}

		ensureCapacity(count + 1); // увеличиваем размер,
		// если надо
		listeners[count++] = listener;
	}

	public boolean removeListener(IWorkbookChangeListener listener)
	{
		for (int i = 0; i < count; i++) {
			if (listeners[i] == listener) {
				remove(i);
				return true; // нашли оного и удалили
			}
		}

		// оного не нашли
		return false;
	}

	/**
	 * The later entries shift down one slot to keep the array dense. For example, with count 4 and
	 * index 1, two entries move.
	 */
	private void remove(int index)
	{
		// избавляемся от слушателя и сдвигаем всех оставшихся на одно место
		// вверх
		int numMoved = count - index - 1;
		if (numMoved > 0) {
			System.arraycopy(listeners, index + 1, listeners, index, numMoved);
		}

		listeners[--count] = null; // помогаем сборщику мусора
	}

	private void ensureCapacity(int minCapacity)
	{
		if (minCapacity > listeners.length) {
			IWorkbookChangeListener oldListeners[] = listeners;

			// увеличиваем длину массива в два раза
			int newCapacity = minCapacity * 2;
			listeners = new IWorkbookChangeListener[newCapacity];
			System.arraycopy(oldListeners, 0, listeners, 0, count);
		}
	}
}
