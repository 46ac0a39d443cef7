package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.ValueModel;

/**
 * Может использоваться как базовый класс для реализации модели, использующей
 * ValueModel в качестве триггера коммита.
 */
public abstract class AbstractCommitTriggerModel extends AbstractBeanModel {
	/**
	 * Fixed for the model's lifetime; subclasses hand it to the models they create.
	 */
	protected final ValueModel commitTrigger;

	protected AbstractCommitTriggerModel(ValueModel commitTrigger, ObjectResolver objectResolver) {
		super(objectResolver);

		this.commitTrigger = commitTrigger;
	}
}
