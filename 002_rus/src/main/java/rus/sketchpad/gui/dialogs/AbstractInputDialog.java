/*
 * Modal dialog that carries an untyped result for its caller. Escape triggers closeAction, which
 * clears the result to null and hides the window.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class AbstractInputDialog extends JDialog {

	/**
	 * Stays null until a subclass or caller sets it; Escape resets it to null even after it was
	 * set.
	 */
	protected Object returnValue = null;

	public final Action closeAction = new InputDialogCloseAction(this);

	public AbstractInputDialog(Frame owner) throws HeadlessException {
		this(owner, null);
	}

	public AbstractInputDialog(Frame owner, String title) throws HeadlessException {
		super(owner, title, true);
		((JComponent) getContentPane()).registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public Object getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

}
