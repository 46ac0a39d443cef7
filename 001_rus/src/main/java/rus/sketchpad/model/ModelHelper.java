/*
 * Declares an empty final class whose only constructor is package-private.
 */
package rus.sketchpad.model;

public final class ModelHelper extends Object
{

	ModelHelper()
	{
		super();
	}
}
