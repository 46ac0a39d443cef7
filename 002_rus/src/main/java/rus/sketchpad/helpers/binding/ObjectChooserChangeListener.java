package rus.sketchpad.helpers.binding;

import javax.swing.event.ChangeEvent;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.gui.components.ObjectChooserField;

/**
 * Updates a ValueModel with the selected object of an ObjectChooserField.
 */
final class ObjectChooserChangeListener implements javax.swing.event.ChangeListener {
	final ValueModel model;
	final ObjectChooserField objectChooser;

	ObjectChooserChangeListener(ValueModel model, ObjectChooserField objectChooser) {
		this.model = model;
		this.objectChooser = objectChooser;
	}

	/**
	 * Invoked when the target of the listener has changed its state.
	 *
	 * @param event a <code>ChangeEvent</code> object
	 */
	public void stateChanged(ChangeEvent event) {
		// The event itself is ignored. The chooser's current selection is pushed on every state
		// change, even when it is unchanged.
		model.setValue(objectChooser.getSelectedObject());
	}
}
