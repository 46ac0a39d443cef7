package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.ValueModel;

/**
 * A holder for beans (aka POJOs) that provides
 * {@link com.jgoodies.binding.value.ValueModel}s for bean properties and nested beans.
 * <p/>
 * An instance of this interface operates on the bean supplied by its
 * {@link ObjectResolver}.
 */
public interface BeanModel
{
	/**
	 * Returns a ValueModel that accesses the current value of the specified
	 * bean property.
	 *
	 * @param propertyName the name of the property to be read and written
	 *
	 * @return a ValueModel that accesses the described property
	 */
	ValueModel getValueModel(String propertyName);

	/**
	 * Returns the type of the specified property.
	 *
	 * @param propertyName the name of the property in question
	 *
	 * @return the type of the specified property
	 */
	Class getPropertyType(String propertyName);

	/**
	 * Returns the bound bean instance.
	 */
	Object getBean();

	/**
	 * Returns a BeanModel instance for a nested property.
	 */
	BeanModel getNestedModel(String property);

	/**
	 * Returns the type of the bean held currently.
	 *
	 * @return the bean's type
	 */
	Class getBeanType();
}
