/*
 * Dialog base that runs a caller-supplied DialogClosedCallback at most once per instance. Every
 * constructor registers the same CallbackDialogWindowListener on this dialog, and callback() is
 * the only place that runs the task.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;

public class AbstractCallbackDialog extends AbstractDialog {

	protected DialogClosedCallback afterCloseTask;

	/**
	 * Set only after closed() returns, so if the callback throws, the flag stays false and a later
	 * callback() call runs it again.
	 */
	private boolean closeTaskExecuted = false;

	private final WindowAdapter closeListener = new CallbackDialogWindowListener(this);

	public AbstractCallbackDialog() {
		super();
		addWindowListener(closeListener);
	}

	public AbstractCallbackDialog(Frame owner) {
		super(owner);
		addWindowListener(closeListener);
	}

	public AbstractCallbackDialog(Dialog owner) {
		super(owner);
		addWindowListener(closeListener);
	}

	public AbstractCallbackDialog(Frame owner, boolean modal) {
		super(owner, modal);
		addWindowListener(closeListener);
	}

	public AbstractCallbackDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		addWindowListener(closeListener);
	}

	public DialogClosedCallback getAfterCloseTask() {
		return afterCloseTask;
	}

	public void setAfterCloseTask(DialogClosedCallback afterCloseTask) {
		this.afterCloseTask = afterCloseTask;
	}

	/**
	 * Does nothing when no task is set, and nothing once the task has run; setting a new task
	 * afterwards will not run either.
	 */
	protected void callback() {
		if (afterCloseTask != null && !closeTaskExecuted) {
			afterCloseTask.closed(this);
			closeTaskExecuted = true;
		}
	}

}
