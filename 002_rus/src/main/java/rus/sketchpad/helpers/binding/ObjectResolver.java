package rus.sketchpad.helpers.binding;

/**
 * Retrieves references to beans.
 * {@link ResolvingBeanModel}s use this to get the underlying bean
 * dynamically.
 *
 * @see PropertyValueModel
 */
public interface ObjectResolver
{
	/**
	 * Retrieves a reference to a bean.
	 * 
	 * @return the reference to the bean.
	 */
	Object getObject();
}
