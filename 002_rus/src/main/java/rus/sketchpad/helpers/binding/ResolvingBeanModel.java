package rus.sketchpad.helpers.binding;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import command.Transaction;
import com.jgoodies.binding.value.ValueModel;

/**
 * A holder for beans (aka POJOs) that provides buffered
 * {@link ValueModel}s for bean properties and nested beans,
 * driven by a commit trigger.
 */
public final class ResolvingBeanModel extends AbstractCommitTriggerModel
{
	private static final Log log = LogFactory.getLog(ResolvingBeanModel.class);

	protected final Transaction tx;

	protected final AdapterFactory resolverFactory;

	/**
	 * Constructs a bean model on the bean supplied by the given resolver.
	 */
	public ResolvingBeanModel(Transaction tx, ValueModel commitTrigger, ObjectResolver resolver, AdapterFactory resolverFactory)
	{
		super(commitTrigger, resolver);
		this.tx = tx;
		this.resolverFactory = resolverFactory;
	}

	/**
	 * A fixed bean is wrapped in a BeanResolver, so it is resolved the same way as any other bean.
	 */
	public ResolvingBeanModel(Transaction tx, ValueModel commitTrigger, Object bean, AdapterFactory resolverFactory)
	{
		this(tx, commitTrigger, new BeanResolver(bean), resolverFactory);
	}

	/**
	 * Returns a buffered ValueModel that accesses the current value of the
	 * described bean property.
	 *
	 * @param propertyName the name of the property to be read and written
	 *
	 * @return a ValueModel that accesses the described property
	 */
	public ValueModel getValueModel(String propertyName)
	{
		// Each call builds a new model chain; nothing is cached. The bean is resolved through
		// objectResolver on access, not now.
		return new UndoableBufferedValueModel(new PropertyValueModel(objectResolver, propertyName), commitTrigger, tx, resolverFactory);
	}

	/**
	 * Returns a ResolvingBeanModel for the nested property on the bean that
	 * is held by this ResolvingBeanModel. This nested model
	 * will change when this bean changes.
	 */
	public BeanModel getNestedModel(String nestedProperty)
	{
		// The nested resolver chains to this model's resolver, so the nested model follows bean
		// changes here. The transaction, the commit trigger and the factory are shared.
		return new ResolvingBeanModel(tx, commitTrigger, new NestedObjectResolver(objectResolver, nestedProperty), resolverFactory);
	}
}
