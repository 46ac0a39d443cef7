/*
 * Toggles the visibility of canvas objects inside an undoable transaction. It acts either on the
 * existing selection at once or on an object picked in its single object-selection step. Each
 * object whose state changes is pushed as an argument, so getDescription can build the undo text
 * from those objects. In interactive mode, onObjectAdded flips the picked object once the step has
 * finished. The selection is cleared only when objects are hidden on a sheet that does not show
 * hidden objects.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import command.SetValueCommand;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Visibility;

public class ShowHideAction extends FsmController
{
	//== Constants ==
	public static final String TYPE_ID = "show-hide";

	// == Constructors ==
	public ShowHideAction()
	{
		super(TYPE_ID, null);
		setClearSelection(false);
		setSelectArguments(false);

		addSteps(showHideStep);
		addFinalTransition(showHideStep, BaseStep.COMPLETED);
	}

	// == Fields ==
	private final Step showHideStep = new ObjectSelectionStep("step", "controllers.showhide", "cursors.showhide", ICanvasObject.class);

	// == FsmController overriding ==
	protected boolean executeOnSelection(ActionControllerEvent event)
	{
		ISheet sheet = getActiveSheet();
		List selection = sheet.getSelection().list();
		if (selection.isEmpty())
			return false;

		// onObjectAdded only acts in interactive mode, so turning it off stops pushArgument
		// below from toggling objects a second time.
		setInteractiveMode(false);

		int visibleObjects = 0;
		int hiddenObjects = 0;
		for(Iterator i = selection.iterator(); i.hasNext();)
		{
			ICanvasObject canvasObject = (ICanvasObject) i.next();
			if (canvasObject.getVisibility().isVisible())
				visibleObjects++;
			else
				hiddenObjects++;
		}

		// Example: 2 visible and 1 hidden gives hidden=true, so the 2 visible ones are hidden; 0
		// visible and 3 hidden gives hidden=false, so all three are shown.
		boolean hidden = true;
		if (visibleObjects == 0)
			hidden = false;
		else if (hiddenObjects == 0)
			hidden = true;

		for(Iterator i = selection.iterator(); i.hasNext();)
		{
			ICanvasObject canvasObject = (ICanvasObject) i.next();
			// Only objects whose state actually changes become arguments, so objects already in
			// the target state are left out of the undo text.
			if (applyVisibility(canvasObject, hidden))
				pushArgument(canvasObject);
		}

		if (!sheet.getSettings().isShowHidden() && hidden)
			sheet.getSelection().clear();

		getTransaction().commitWithUid(getDescription());
		return true;
	}

	protected void onObjectAdded(Object object)
	{
		if (isFinished() && isInteractiveMode())
		{
			// Only the first argument of the first step is toggled.
			ICanvasObject canvasObject = (ICanvasObject) getArgument(0, 0);
			if (canvasObject.getVisibility().isVisible())
				applyVisibility(canvasObject, true);
			else
				applyVisibility(canvasObject, false);
		}
	}

	protected String getDescription()
	{
		// Non-canvas arguments are dropped; the last canvas object's current visibility chooses
		// between the show and hide text, and an empty list gives the show text.
		List list = new ArrayList(getArguments(0));
		boolean show = true;

		for(Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			Object object = iterator.next();
			if (!(object instanceof ICanvasObject))
			{
				iterator.remove();
				continue;
			}

			ICanvasObject canvasObject = (ICanvasObject) object;
			show = canvasObject.getVisibility().isVisible();
		}

		if (show)
			return ResourceManager.formatForItems("undo.show.description", list);
		else
			return ResourceManager.formatForItems("undo.hide.description", list);
	}

	// == Private Methods ==
	private boolean applyVisibility(ICanvasObject canvasObject, boolean hide)
	{
		// Returns false when the object is already in the requested state, such as hiding an
		// already hidden object; otherwise it queues a SetValueCommand on the visibility property.
		if (!canvasObject.getVisibility().isVisible() == hide)
			return false;

		getTransaction().addCommand(new SetValueCommand(canvasObject, "visibility", hide ? Visibility.HIDDEN : Visibility.VISIBLE));

		return true;
	}
}
