package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.beans.PropertyAccessException;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * PropertyValueModel provides a {@link com.jgoodies.binding.value.ValueModel}
 * on a bean property. The bean is obtained from an {@link ObjectResolver};
 * the property value is cached after it has been read or written, and the cache is
 * returned only for a property that can't be read.
 *
 * @see BeanModel
 * @see BeanModel#getValueModel(String)
 */
public final class PropertyValueModel extends AbstractValueModel2
{

	private transient Object cachedValue;

	private boolean valueCached;

	/**
	 * Supplies the bean to access, read, and change.
	 */
	private final ObjectResolver resolver;

	/**
	 * The name of the property to access, read, and change.
	 */
	private final String propertyName;

	// Instance Creation ******************************************************

	/**
	 * Constructs a PropertyValueModel on the given resolver and property name.
	 *
	 * @param propertyName the name of the property to access, read, and change
	 */
	public PropertyValueModel(ObjectResolver resolver, String propertyName)
	{
		cachedValue = null;
		valueCached = false;
		this.resolver = resolver;
		this.propertyName = propertyName;
	}

	// Implementing the ValueModel Interface **********************************

	/**
	 * Returns the current value of the described bean property.
	 *
	 * @return the value of the property
	 * @throws PropertyAccessException if the property can't be read
	 */
	public Object getValue()
	{
		// Fetch the bean once to make sure we stick to one bean.
		Object bean = getBean();

		// A readable property is read from the bean the resolver gives now, so a replaced bean or
		// a change made elsewhere shows; the cache stands in only for a property without a getter.
		if (!valueCached || PropertyUtils.isReadable(bean, propertyName))
		{
			try
			{
				// If this throws, valueCached stays false and the next call tries again.
				cachedValue = PropertyUtils.getProperty(bean, propertyName);
				valueCached = true;
			}
			catch (InvocationTargetException e)
			{
				throw new PropertyAccessException("Can't get '" + propertyName
					+ "' on bean " + bean, e);
			}
			catch (IllegalAccessException e)
			{
				throw new PropertyAccessException("Can't get '" + propertyName
					+ "' on bean " + bean, e);
			}
			catch (NoSuchMethodException e)
			{
				throw new PropertyAccessException(
					"The property '" + propertyName + "' is not readable.", e);
			}
		}
		return cachedValue;
	}

	private Object getBean()
	{
		Object bean = resolver.getObject();

		// A null bean fails at once, with the resolver named in the message.
		if (bean == null)
		{
			throw new NullPointerException("Get object == null :" + resolver);
		}

		return bean;
	}

	/**
	 * Sets the given new value to be the current value of the described bean
	 * property and fires a change event after the value has been updated.
	 *
	 * @param newValue the new value of the property
	 * @throws PropertyAccessException if the property can't be written
	 */
	public void setValue(Object newValue)
	{
		// Fetch the bean once to make sure we stick to one bean.
		Object bean = getBean();
		try
		{
			// The old value must be taken before the write; it may come from the cache rather than
			// the bean. A property without a getter has no old value.
			Object  oldValue = (valueCached || PropertyUtils.isReadable(bean, propertyName))
				? getValue() : null;
			PropertyUtils.setProperty(bean, propertyName, newValue);

			// The cache is updated only after the write has succeeded.
			cachedValue = newValue;
			valueCached = true;
			// Runtime exceptions other than the three caught below propagate unwrapped.
			fireChangeEvent(oldValue, newValue);
		}
		catch (InvocationTargetException e)
		{
			throw new PropertyAccessException("Can't set '" + propertyName
				+ "' on bean " + bean, e);
		}
		catch (IllegalAccessException e)
		{
			throw new PropertyAccessException("Can't set '" + propertyName
				+ "' on bean " + bean, e);
		}
		catch (NoSuchMethodException e)
		{
			throw new PropertyAccessException("The property '" + propertyName
				+ "' of the '"
				+ bean + "' is not writeable.", e);
		}
	}

	@Override
	public String toString()
	{
		return "PropertyValueModel: [" + resolver + "]:[" + propertyName + "]";
	}

}
