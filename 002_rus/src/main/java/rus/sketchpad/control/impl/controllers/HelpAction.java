/*
 * Handles the help actions, with one dispatcher command for each help topic plus an About command,
 * all routed to performAction. For a topic command, the event's default hint is the topic id
 * passed to the help broker. If the broker returns false or throws, an error dialog opens on the
 * root frame; a thrown exception is also logged and described in that dialog. The About command
 * opens an AboutDialog instead.
 */
package rus.sketchpad.control.impl.controllers;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import actions.ActionCommandFactory;
import controller.AbstractActionController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.dialogs.AboutDialog;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.view.MessageDialogs;

/**
 * @naturalId help
 */
public final class HelpAction extends AbstractActionController
{
	// == Constants ==
	private static final Log log = LogFactory.getLog(HelpAction.class);
    public static final String TYPE_ID = "help";
	public static final String POSSIBILITIES_ID = "help:intro";
	public static final String QUICK_START_ID = "help:quick-start";
	public static final String SHORT_MANUAL_ID = "help:reference";
	public static final String ABOUT_ID = "about";
	public static final String ABOUT_HINT = "about";

	// == Fields ==
	private ActionCommandFactory aboutAction;
	private ActionCommandFactory introAction;
	private ActionCommandFactory quickStartAction;
	private ActionCommandFactory referenceAction;
	private ActionCommandFactory manualAction;

	// == Constructors ==
	public HelpAction() { super(TYPE_ID); }

	// == AbstractActionController overriden ==
	protected void registerWithDispatcher()
	{
		// Each factory is kept in a field; performAction identifies About by comparing against
		// aboutAction, and every other command is treated as a topic.
		introAction = ActionCommandFactory.create(getActionDispatcher(), POSSIBILITIES_ID, getTypeID(), "intro");
		quickStartAction = ActionCommandFactory.create(getActionDispatcher(), QUICK_START_ID, getTypeID(), "quick-start");
		referenceAction = ActionCommandFactory.create(getActionDispatcher(), SHORT_MANUAL_ID, getTypeID(), "reference");
		manualAction = ActionCommandFactory.create(getActionDispatcher(), getTypeID(), getTypeID(), "manual");
		aboutAction = ActionCommandFactory.create(getActionDispatcher(), ABOUT_ID, "help", ABOUT_HINT);
	}

	public void performAction(ActionControllerEvent event)
	{
		// An identity comparison with the factory stored at registration.
		if (event.getActionCommand() == aboutAction)
		{
			new AboutDialog().setVisible(true);
		}
		else
		{
			// Every command other than About lands here, and its default hint is used as the topic
			// id.
			String topicID = (String) event.getDefaultHint();
			try
			{
				// A false result means the topic was not shown; the error message then gets an
				// empty detail part.
				if (!getApplication().getHelpBroker().showTopic(topicID))
				{
					MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.showing-help", topicID, ""));
				}
			}
			catch(Exception e)
			{
				// Logged, then described in the dialog rather than propagated to the caller.
				log.error("Error in showing help", e);
				MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.showing-help", topicID, ExceptionHelper.describe(e)));
			}
		}
	}
}
