/*
 * Builds one result area by applying a CAG operation to areas the user selects. The first step
 * takes an area, then enterStep, wrapping a second selection step and bound to the Enter key
 * stroke, loops on itself after each completion and ends the command only on its BREAK event.
 * After every completed step, once the argument depth exceeds one, all collected areas except the
 * result are handed to a CagGlue on the result area. The result is created once, reused across
 * later steps, and cleared by reset.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.geom.cag.AreaObject;
import rus.sketchpad.model.impl.geom.cag.CAGOperation;
import rus.sketchpad.model.impl.geom.cag.CagGlue;

// Построение области CAG-операцией над выбранными областями
public class CagOperationController extends FsmController
{
	private static final Log log = LogFactory.getLog( CagOperationController.class );

	/**
	 * The first pick accepts any IAreaObject; later picks go through the stricter AreaObjectFilter
	 * built around this controller.
	 */
	private final ObjectSelectionStep selectAreaStep = new ObjectSelectionStep( "select-area",
		"", "", IAreaObject.class );

	private final ObjectSelectionStep selectArea2Step = new ObjectSelectionStep( "select-area-2",
		"", "", new AreaObjectFilter( this ) );

	private final Step enterStep = new BreakTriggerStep( selectArea2Step,
		KeyStroke.getKeyStroke( "ENTER" ), false );

	private final CAGOperation operation;

	/**
	 * The area under construction: created lazily on the first combining pass, then only its glue
	 * is replaced, and reset sets it back to null for the next command.
	 */
	transient AreaObject resultObject;

	public CagOperationController( String id, CAGOperation objectCAGOperation, String cursor1,
	                               String cursor2, String title1, String title2 )
	{
		super( id, "undo.add.description" );

		setClearSelection( true );
		setCommandAtomicy( true );
		operation = objectCAGOperation;

		selectAreaStep.setCursorId( cursor1 );
		selectAreaStep.setTitleId( title1 );
		selectArea2Step.setCursorId( cursor2 );
		selectArea2Step.setTitleId( title2 );

		addSteps( selectAreaStep, enterStep );

		// The COMPLETED self-transition lets the user add any number of further areas; only BREAK
		// leaves the machine.
		addTransition( selectAreaStep, BaseStep.COMPLETED, enterStep );
		addTransition( enterStep, BaseStep.COMPLETED, enterStep );
		addFinalTransition( enterStep, BreakTriggerStep.BREAK );
	}

	@Override protected void onStepCompleted( Object step )
	{
		if( step == enterStep )
		{
			fixTargetFrame();
		}

		// At depth one only the first area is chosen, so there is nothing to combine yet.
		if( getArgumentsDepth() > 1 )
		{
			List areas = new ArrayList();
			collectArguments( IAreaObject.class, areas );
			// The result is itself pushed as an argument below, so it must be taken out of the
			// operand list or it would become an operand of its own glue.
			areas.remove( resultObject );

			ISheet sheet = getSheet();
			// Created on the first pass only; later passes keep the same object so the pushed
			// argument stays valid.
			if( resultObject == null )
				resultObject = ComponentFactory.createArea( sheet );
			else
				areas.remove( resultObject );

			// A fresh operand list each pass, e.g. areas A, B and C selected gives a CagGlue over
			// [A, B, C].
			resultObject.setGlue( new CagGlue( areas, operation ) );

			// Pushed only once, so repeated passes do not add duplicate result arguments.
			if( !containsArgument( resultObject ) )
				pushArgument( resultObject );
		}
	}

	@Override
	protected void reset()
	{
		super.reset();
		resultObject = null;
	}

	@Override
	protected String getDescription()
	{
		return ResourceManager.formatForObjects( descriptionFormat, resultObject );
	}

	@Override
	protected Collection toArgumentSets( List arguments )
	{
		// All arguments form a single argument set, passed as one Object[] of the whole list.
		return Collections.singletonList( arguments.toArray( new Object[arguments.size()] ) );
	}

	@Override
	protected void onArgumentAdded( boolean more, ICanvasObject object )
	{
		super.onArgumentAdded( more, object );
	}
}
