package rus.sketchpad.helpers.binding;

import javax.swing.JToggleButton;

import com.jgoodies.binding.value.ValueModel;

/**
 * Updates a ValueModel with boolean value from a JToggleButton.
 */
final class ToggleButtonModelListener implements java.awt.event.ActionListener {
	final ValueModel model;
	final JToggleButton toggleButton;

	ToggleButtonModelListener(ValueModel model, JToggleButton toggleButton) {
		this.model = model;
		this.toggleButton = toggleButton;
	}

	/**
	 * Invoked when an action is performed on the button.
	 *
	 * @param event an <code>ActionEvent</code> object
	 */
	public void actionPerformed(java.awt.event.ActionEvent event) {
		// Runs on each button action. setSelected calls made in code fire no action, so they never
		// reach the model.
		model.setValue(toggleButton.isSelected() ? Boolean.TRUE : Boolean.FALSE);
	}
}
