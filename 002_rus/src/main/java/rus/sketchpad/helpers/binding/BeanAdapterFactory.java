/*
 * Accepts every bean and wraps each one in a new BeanResolver.
 */
package rus.sketchpad.helpers.binding;

public class BeanAdapterFactory implements AdapterFactory {
	public boolean canWrap(Object bean) {
		return true;
	}

	public ObjectResolver wrap(Object bean) {
		return new BeanResolver(bean);
	}
}
