package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.beans.PropertyAccessException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * An ObjectResolver that retrieves its bean as a property of the bean of its
 * parent ObjectResolver, using a given property name.
 */
public final class NestedObjectResolver implements ObjectResolver
{

	private final ObjectResolver parentResolver;

	private final String propertyName;

	public NestedObjectResolver(ObjectResolver resolver, String property)
	{
		this.parentResolver = resolver;
		this.propertyName = property;
	}

	public Object getObject()
	{
		try
		{
			// The parent's object is fetched on every call, so a change of the parent bean shows
			// up here.
			return PropertyUtils.getProperty(parentResolver.getObject(), propertyName);
		}
		catch (Exception e)
		{
			// Any failure is wrapped. The parent resolver is asked again for the message text.
			throw new PropertyAccessException(
				"Can't get property '" + propertyName
					+ "' of bean '" + parentResolver.getObject() + "'", e);
		}
	}

	@Override
	public String toString()
	{
		return "NestedResolver: [" + parentResolver + "]:[" + propertyName + "]";
	}
}
