/*
 * Tool that lets the user pick one glued point and detaches it by giving it an empty glue. Its
 * single selection step finishes the state machine when completed. onStepCompleted then adds an
 * undoable SetValueCommand to the current transaction.
 */
package rus.sketchpad.control.impl.controllers;

import command.SetValueCommand;
import glue.EmptyPointGlue;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.IPointObject;

/**
 * Контроллер разклеивания точки
 */
public class UnbindPointController extends FsmController
{
	public static final String TYPE_ID = "unbind-point";

	private final Step selectPointStep = new ObjectSelectionStep
		("select-point", "controllers.unbind-point.select-point", "cursors.unbind-point",
		 new GluedObjectFilter(this, IPointObject.class));

	public UnbindPointController()
	{
		super(TYPE_ID, "undo.unbind-point.single", "undo.unbind-point.group", true);
		setCommandAtomicy(true);
		setClearSelection(false);
		addSteps(selectPointStep);
		addFinalTransition(selectPointStep, BaseStep.COMPLETED);
	}

	@Override
	protected void onStepCompleted(Object result)
	{
		if (isFinished())
		{
			IPointObject point = (IPointObject)getArgument(0, 0);
			// A point whose glue is already empty adds no command to the transaction.
			if (!(point.getGlue() instanceof EmptyPointGlue))
				getTransaction().addCommand(new SetValueCommand
					(point, "glue", new EmptyPointGlue()));
		}
	}

	@Override
	protected String getDescription()
	{
		// The undo description is filled in with the picked point.
		return ResourceManager.format(descriptionFormat, getArgument(0, 0));
	}
}
