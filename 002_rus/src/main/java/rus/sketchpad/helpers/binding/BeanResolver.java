package rus.sketchpad.helpers.binding;

/**
 * An ObjectResolver that always returns the same bean.
 * This can be used for an adaption of a fixed bean.
 */
public final class BeanResolver implements ObjectResolver
{
	private final Object bean;

	/**
	 * A null bean is accepted here. PropertyValueModel later rejects it with NullPointerException.
	 */
	public BeanResolver(Object bean)
	{
		this.bean = bean;
	}

	public Object getObject()
	{
		return bean;
	}

	@Override
	public String toString()
	{
		return "BeanResolver:[" + bean + "]";
	}
}
