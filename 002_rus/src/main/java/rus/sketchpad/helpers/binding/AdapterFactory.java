/*
 * Checks whether a bean can be wrapped and wraps it into an ObjectResolver.
 */
package rus.sketchpad.helpers.binding;

public interface AdapterFactory {
	boolean canWrap(Object bean);

	ObjectResolver wrap(Object bean);
}
