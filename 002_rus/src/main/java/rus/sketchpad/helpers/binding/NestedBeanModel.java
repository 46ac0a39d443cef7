/*
 * Hands out buffered property value models and nested bean models that all share this model's
 * single commit trigger, so every field built from it follows one trigger.
 */
package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.ValueModel;

/**
 * Bean model whose value models and nested models share one commit trigger.
 */
public final class NestedBeanModel extends AbstractCommitTriggerModel {
	public NestedBeanModel(ValueModel commitTrigger, Object bean) {
		this(commitTrigger, new BeanResolver(bean));
	}

	public NestedBeanModel(ValueModel commitTrigger, ObjectResolver objectResolver) {
		super(commitTrigger, objectResolver);
	}

	public ValueModel getValueModel(String propertyName) {
		// Each call builds a new buffered model, so repeated calls for one name do not share a
		// buffer.
		return new BufferedValueModel(new PropertyValueModel(objectResolver, propertyName), commitTrigger);
	}

	public BeanModel getNestedModel(String propertyName) {
		return new NestedBeanModel(commitTrigger, new NestedObjectResolver(objectResolver, propertyName));
	}
}
