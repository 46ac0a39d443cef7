package rus.sketchpad.helpers.binding;

/**
 * Используется для возврата значения при чтении.
 */
class ReadResult {
	final Object value;
	/**
	 * Lets callers tell a null value from an unreadable property.
	 */
	final boolean readable;

	ReadResult(Object value, boolean readable) {
		this.value = value;
		this.readable = readable;
	}
}
