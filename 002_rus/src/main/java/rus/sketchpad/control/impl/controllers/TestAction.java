/*
 * Registered as "test-action", each invocation passes a new Exception with the message "error" to
 * the send-error dialog.
 */
package rus.sketchpad.control.impl.controllers;

import controller.AbstractActionController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.view.MessageDialogs;

public class TestAction extends AbstractActionController
{
	public static final String TYPE_ID = "test-action";

	public TestAction()
	{
		super(TYPE_ID);
	}

	public void performAction(ActionControllerEvent event)
	{
		MessageDialogs.showSendErrorDialog(new Exception("error"));
	}
}
