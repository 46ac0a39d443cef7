package rus.sketchpad.helpers.binding;

import command.Transaction;
import com.jgoodies.binding.value.ValueModel;

/**
 * Bean model whose property models are unbuffered and record every write in the shared
 * transaction.
 */
public final class BeanValueAdapter extends AbstractBeanModel
{
	protected final Transaction tx;

	public BeanValueAdapter(Transaction tx, ObjectResolver objectResolver)
	{
		super(objectResolver);
		this.tx = tx;
	}

	public BeanValueAdapter(Transaction tx, Object bean)
	{
		this(tx, new BeanResolver(bean));
	}

	/**
	 * Returns an unbuffered ValueModel that accesses the current value of the
	 * described bean property; writes are recorded in the transaction.
	 *
	 * @param propertyName the name of the property to be read and written
	 *
	 * @return a ValueModel that accesses the described property
	 */
	public ValueModel getValueModel(String propertyName)
	{
		// A new model is created on each call, so each caller must release its own.
		return new UndoableValueModel(new PropertyValueModel(objectResolver, propertyName), tx);
	}

	/**
	 * Returns a BeanValueAdapter for a nested property on the bean that
	 * is held by this BeanValueAdapter.
	 */
	public BeanModel getNestedModel(String nestedProperty)
	{
		// The nested adapter shares the transaction and resolves through this adapter's resolver.
		return new BeanValueAdapter(tx, new NestedObjectResolver(objectResolver, nestedProperty));
	}

}
