/*
 * Base for modal dialogs. With no owner given, the root frame from SwingFormUtils is used.
 * Construction binds Escape to closeAction, which hides and disposes the dialog, then packs and
 * centers it. The first showing centers it again, and the preferred size is capped to the screen.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import rus.sketchpad.gui.SwingFormUtils;

public abstract class AbstractDialog extends JDialog {

	final public Action closeAction = new DialogCloseAction(this);

	/**
	 * Subclass constructors run after init, so content they add changes the size; re-centering on
	 * the first show uses the final size.
	 */
	private boolean firstTimeShowing = true;

	protected AbstractDialog() {
		this(SwingFormUtils.getRootFrame(), true);
	}

	protected AbstractDialog(Frame owner) {
		this(owner, true);
	}

	protected AbstractDialog(Dialog owner) {
		this(owner, true);
	}

	protected AbstractDialog(Frame owner, boolean modal) {
		super(owner, modal);
		init();
	}

	protected AbstractDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		init();
	}

	protected void init() {
		((JComponent) getContentPane()).registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		pack();
		centerInParent();
	}

	@Override
	public void setVisible(boolean b) {
		if (b && firstTimeShowing) {
			centerInParent();
			firstTimeShowing = false;
		}
		super.setVisible(b);
	}

	public void centerInParent() {
		SwingFormUtils.centerDialogOnParent(this);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dimension = super.getPreferredSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Each dimension is checked separately and shrinks only when it exceeds the screen: width
		// 2000 on a 1920 screen becomes 1728, while 1900 is kept as is.
		if (dimension.width > screenSize.width) {
			dimension.width = screenSize.width * 9 / 10;
		}

		if (dimension.height > screenSize.height) {
			dimension.height = screenSize.height * 9 / 10;
		}

		return dimension;
	}

}
