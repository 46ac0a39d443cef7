package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.beans.PropertyAccessException;

import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An abstract class that implements the method {@link BeanModel#getPropertyType(String)}.
 * Provides access to its underlying bean through an ObjectResolver.
 */
public abstract class AbstractBeanModel implements BeanModel
{
	private static final Log log = LogFactory.getLog(AbstractBeanModel.class);

	protected final ObjectResolver objectResolver;

	/**
	 * Creates an abstract base bean model instance for reading
	 * and/or writing beans.
	 */
	protected AbstractBeanModel(ObjectResolver objectResolver)
	{
		this.objectResolver = objectResolver;
	}

	// Implementing the Model Interface ***************************************

	/**
	 * Returns the type of the specified property. If the current value
	 * is available, returns the value's type, if the value is null, then
	 * the property descriptor's type is returned. Returns null if no
	 * descriptor type is found or an error occurs.
	 *
	 * @param propertyName the name of the property in question
	 *
	 * @return the type of the specified property, or null
	 */
	public Class getPropertyType(String propertyName)
	{
		try
		{
			// Get the bean.
			Object bean = objectResolver.getObject();

			// Try to find the property descriptor.
			Class descriptorType = PropertyUtils.getPropertyType(bean, propertyName);
			// Without a descriptor type the property counts as not found.
			if (descriptorType == null)
			{
				return null;    // this signals 'not found'
			}

			// Get the current value.
			Object value = PropertyUtils.getProperty(bean, propertyName);

			// The runtime class wins when present. A property declared as Number that holds an
			// Integer yields Integer.class.
			if (value == null)
			{
				// If the value is null, return the property descriptor's type.
				return descriptorType;
			}
			else
			{
				// Otherwise return the value's type,
				// as this may be a more specialized subtype.
				return value.getClass();
			}
		}
		catch (Exception e)
		{
			// Every failure, including a null bean, is logged and reported as null rather than
			// thrown.
			log.error("Error in getPropertyType:" + e.getMessage());
			return null;
		}
	}

	// Utilities **************************************************************

	/**
	 * Returns the set of property names of the current bean.
	 *
	 * @return a set of property names
	 * @throws PropertyAccessException if the bean can't be described
	 */
	public Set describeSimpleProperties()
	{
		try
		{
			// The result is the key set of BeanUtils.describe for the current bean.
			return BeanUtils
				.describe(getBean())
				.keySet();
		}
		catch (Exception e)
		{
			// getBean is asked again for the message text.
			throw new PropertyAccessException("Can't describe bean '"
				+ getBean() + "'", e);
		}
	}

	/**
	 * Returns the type of the bean held currently.
	 *
	 * @return the bean's type
	 */
	public Class getBeanType()
	{
		// A null bean throws NullPointerException here.
		return getBean().getClass();
	}

	/**
	 * Returns the current bean as supplied by the linked ObjectResolver.
	 *
	 * @return the current bean
	 */
	public Object getBean()
	{
		// The bean is resolved anew on every call; no reference is held.
		return objectResolver.getObject();
	}

}
