/*
 * Toggles whether the dispatcher's active controller is pinned and mirrors that flag in a
 * selectable command. The button state is refreshed after the dispatcher is set and after every
 * toggle, always reading the flag back from the dispatcher rather than keeping its own copy.
 */
package rus.sketchpad.control.impl.controllers;

import actions.ActionCommandFactory;
import controller.AbstractActionController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.IApplicationGlobal;

/**
 * Пришпиливает активный контроллер
 */
public final class PinController extends AbstractActionController
{
	public static final String TYPE_ID = "pin-controller";
    private ActionCommandFactory pinButton;

	public PinController()
	{
		super(TYPE_ID);
	}

	@Override
    protected void registerWithDispatcher()
    {
        pinButton = ActionCommandFactory.create(getActionDispatcher(), TYPE_ID);
    }

    @Override
	public void setDispatcher(IApplicationGlobal application,
		IActionDispatcher actionDispatcher)
	{
		super.setDispatcher(application, actionDispatcher);
		// Runs after super.setDispatcher because updateUI reads the flag through
		// getActionDispatcher.
		updateUI();
	}

	private void updateUI()
	{
		pinButton.setSelected(getActionDispatcher().isActiveControllerPinned());
	}

	/**
	 * Запустить контроллер действий на исполнение.
	 *
	 * @param event событие, вызвавшее действие
	 */
	public void performAction(ActionControllerEvent event)
	{
		IActionDispatcher actionDispatcher = getActionDispatcher();
		boolean pinned = actionDispatcher.isActiveControllerPinned();
		// The new state is the inverse of the one read just before, so each call flips it once.
		actionDispatcher.pinActiveController(!pinned);
		updateUI();
	}
}
