/*
 * Spinner dialog loaded from its own XML layout, with an extra checkbox whose state the caller
 * sets and reads. The longer constructor also relabels the OK and Cancel actions.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Frame;

import javax.swing.JCheckBox;

import rus.sketchpad.global.ResourceManager;

public class CheckboxedSpinnerDialog extends SpinnerDialog {

	public static final String XUL = "rus/sketchpad/gui/dialogs/CheckboxedSpinnerDialog.xml";

	/**
	 * Field initializers run after the SpinnerDialog constructor returns, so swingEngine already
	 * holds the layout named by XUL when the checkbox is looked up.
	 */
	private final JCheckBox checkbox = (JCheckBox) swingEngine.find("$checkbox");

	public CheckboxedSpinnerDialog(Frame owner, String title, String label, int min, int max, int initial, int step) {
		super(owner, XUL, title, label, min, max, initial, step);
		// Gives the checkbox its default text from the resource bundle; the longer constructor
		// overwrites it.
		checkbox.setText(ResourceManager.getString("gui.dialogs.optionwspinnercheckbox.checkbox"));
	}

	public CheckboxedSpinnerDialog(Frame owner, String title, String label, String okLabel, String cancelLabel, String checkboxLabel,
			int min, int max, int initial, int step) {
		this(owner, title, label, min, max, initial, step);
		// "Name" is the value of Action.NAME, so buttons bound to these actions show the new
		// labels.
		okAction.putValue("Name", okLabel);
		cancelAction.putValue("Name", cancelLabel);
		checkbox.setText(checkboxLabel);
	}

	public void setCheckboxChecked(boolean value) {
		checkbox.setSelected(value);
	}

	public boolean isCheckboxChecked() {
		return checkbox.isSelected();
	}

}
