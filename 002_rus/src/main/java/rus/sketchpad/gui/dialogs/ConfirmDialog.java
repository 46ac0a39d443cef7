/*
 * Question box with an icon, a message and one of three button panels chosen by setType. Each
 * button action stores a JOptionPane constant in returnValue and then closes through closeAction.
 * Left and right arrow keys move focus between the buttons. Callers read the choice with
 * getReturnValue after the dialog closes.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.global.ResourceManager;

@BundleKey (key = "/rus/sketchpad/gui/dialogs/ConfirmDialog.xml")
public class ConfirmDialog extends SwixmlDialog {

	public JLabel lblIcon;

	public JLabel lblMessage;

	public JPanel panelYesNo;

	public JPanel panelYesNoCancel;

	public JPanel panelOkCancel;

	// Stays -1 (JOptionPane.CLOSED_OPTION) unless a button action runs. That includes Escape in
	// type 0, which closes without setting it.
	int returnValue = -1;

	public final Action okAction = new ConfirmOkAction(this);

	public final Action yesAction = new ConfirmYesAction(this);

	public final Action noAction = new ConfirmNoAction(this);

	public final Action cancelAction = new ConfirmCancelAction(this);

	// Static, so a single instance of each arrow listener serves every ConfirmDialog.
	private final static ActionListener rightArrowListener = new FocusNextActionListener();

	private final static ActionListener leftArrowListener = new FocusPreviousActionListener();

	public ConfirmDialog() {
		super((Frame) null, false);
		buildGUI();
		// The labels are filled in only after buildGUI has run.
		setMessage("");
		lblIcon.setIcon((Icon) UIManager.get("OptionPane.questionIcon"));
	}

	public ConfirmDialog(Frame owner) {
		super(owner, false);
		buildGUI();
		setMessage("");
		lblIcon.setIcon((Icon) UIManager.get("OptionPane.questionIcon"));
	}

	public ConfirmDialog(Dialog owner) {
		super(owner, false);
		buildGUI();
		setMessage("");
		lblIcon.setIcon((Icon) UIManager.get("OptionPane.questionIcon"));
	}

	@Override
	protected void buildGUI() {
		// The arrow keys are registered after the superclass has built the content pane.
		super.buildGUI();
		((JComponent) getContentPane()).registerKeyboardAction(rightArrowListener, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		((JComponent) getContentPane()).registerKeyboardAction(leftArrowListener, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public void setMessage(String msg) {
		lblMessage.setText(msg);
	}

	// 0 shows Yes/No, 1 shows Yes/No/Cancel and 2 shows OK/Cancel. Registering Escape again
	// replaces its earlier binding, so with type 1 or 2 Escape yields CANCEL_OPTION (2), while
	// type 0 closes with -1. Any other value changes nothing.
	public void setType(int type) {
		switch (type) {
			case 0:
				panelYesNo.setVisible(true);
				panelYesNoCancel.setVisible(false);
				panelOkCancel.setVisible(false);
				((JComponent) getContentPane()).registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
						JComponent.WHEN_IN_FOCUSED_WINDOW);
				break;
			case 1:
				panelYesNo.setVisible(false);
				panelYesNoCancel.setVisible(true);
				panelOkCancel.setVisible(false);
				((JComponent) getContentPane()).registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
						JComponent.WHEN_IN_FOCUSED_WINDOW);
				break;
			case 2:
				panelYesNo.setVisible(false);
				panelYesNoCancel.setVisible(false);
				panelOkCancel.setVisible(true);
				((JComponent) getContentPane()).registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
						JComponent.WHEN_IN_FOCUSED_WINDOW);
				break;
		}
	}

	// YES_OPTION and OK_OPTION are both 0, so the type that was set tells which button was
	// pressed; NO_OPTION is 1 and CANCEL_OPTION is 2.
	public int getReturnValue() {
		return returnValue;
	}

	// Manual demo. Look-and-feel, component registration and resources are set up before the
	// dialog is built, and a standard JOptionPane is then shown for visual comparison.
	public static void main(String[] args) throws Exception {
		SwingFormUtils.setSystemLookAndFeel();
		SwingFormUtils.registerSwixmlComponents();
		ResourceManager.init("resources/message_resources", "resources/icon_resources");
		ConfirmDialog confirm = new ConfirmDialog();
		confirm.setMessage("test message");
		confirm.setType(1);
		confirm.setVisible(true);
		JOptionPane.showConfirmDialog(null, "test message", "", JOptionPane.YES_NO_CANCEL_OPTION);
	}
}
