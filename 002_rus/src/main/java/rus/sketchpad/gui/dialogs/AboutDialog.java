/*
 * Shows an about box from its XML layout; setting the OK button wires it to close the dialog and
 * makes it the Enter-key default.
 */
package rus.sketchpad.gui.dialogs;

import javax.swing.JButton;

import rus.sketchpad.gui.BundleKey;

@BundleKey (key = "/rus/sketchpad/gui/dialogs/AboutDialog.xml")
public class AboutDialog extends SwixmlDialog {

	private JButton btnOK;

	public JButton getBtnOK() {
		return btnOK;
	}

	// The button must be non-null, or addActionListener throws before the default button is set.
	public void setBtnOK(JButton btnOK) {
		this.btnOK = btnOK;
		btnOK.addActionListener(new AboutDialogCloseListener(this));
		getRootPane().setDefaultButton(btnOK);
	}

	public static void main(String[] args) {
		new AboutDialog().setVisible(true);
	}

}
