/*
 * Immutable pair of a value and a flag marking it readable.
 */
package rus.sketchpad.helpers.binding;

class ValueReadOutcome
{
	final Object value;

	final boolean readable;

	ValueReadOutcome(Object value, boolean readable)
	{
		this.value = value;
		this.readable = readable;
	}
}
