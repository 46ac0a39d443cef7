/*
 * Guarded read result as built in UndoableValueModel; when readable is false, value is null.
 */
package rus.sketchpad.helpers.binding;

class ValueReadResult
{
	final Object value;

	final boolean readable;

	ValueReadResult(Object value, boolean readable)
	{
		this.value = value;
		this.readable = readable;
	}
}
