/*
 * Presents several value models as one: reading yields their common value, or null when they
 * differ, and writing stores the value into every inner model. The result is cached, and a
 * listener on each inner model clears the cache on any change.
 */
package rus.sketchpad.helpers.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.helpers.ObjectUtils;

/**
 * Вычисляемая модель, значением которой является общее значение нескольких внутренних моделей,
 * если все внутренние модели содержат одно значение.
 */
public class AggregateValueModel extends AbstractValueModel2 {
	protected final ValueModel[] models;
	private transient Object cachedValue = null;
	private boolean valueCached = false;

	public AggregateValueModel(List<ValueModel> models) {
		this.models = models.toArray(new ValueModel[0]);
		listenToModels();
	}

	public AggregateValueModel(ValueModel... models) {
		this.models = models.clone();
		listenToModels();
	}

	private void listenToModels() {
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				valueCached = false;
			}
		};
		for (ValueModel model : this.models) {
			model.addValueChangeListener(listener);
		}
	}

	public Object getValue() {
		if (!valueCached) {
			for (int i = 0; i < models.length; i++) {
				Object curValue = models[i].getValue();

				if (i == 0) {
					cachedValue = curValue;
				} else if (!ObjectUtils.nullSafeEquals(curValue, cachedValue)) {
					// One mismatch ends the scan with null, e.g. inner values 5, 5, 7 give null
					// while 5, 5, 5 give 5.
					cachedValue = null;

					break;
				}
			}

			valueCached = true;
		}

		return cachedValue;
	}

	public void setValue(Object newValue) {
		Object oldValue = getValue();

		for (ValueModel model : models) {
			model.setValue(newValue);
		}

		// The cache is filled after the writes, since each inner write may fire the listener that
		// clears it.
		this.cachedValue = newValue;
		this.valueCached = true;

		fireChangeEvent(oldValue, newValue);
	}
}
