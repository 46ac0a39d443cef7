/*
 * Creates a function component in two steps: the user drags a rectangle, then the function is
 * edited. The edit step is chosen once in the constructor, either the interactive expression
 * editor or the plain object editor. Once the edit step is current, the rectangle is turned into a
 * sized and positioned function object, which is added, pushed and handed to both edit steps. On
 * finish, the edit step's result flag decides whether the construction stands or is cancelled. If
 * the edit step supplies a script source, it is applied to the function.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.EditObjectStep;
import rus.sketchpad.control.impl.fsm.steps.RectangleDragStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.styles.ComponentStyle;

public class ScalarFunctionController extends FsmController
{
	private final RectangleDragStep selectRectStep = new RectangleDragStep( "select-rect",
			"controllers.function", "cursors.function" );

	private final EditObjectStep editFunctionStep = new EditObjectStep( "edit-function", null,
			null );

	private final ExpressionEditorState editFunctionInteractiveStep = new ExpressionEditorState(
			this, "edit-function", null, null );

	private final Step currentStep;

	/**
	 * Selects the two-variable type id, cursor, title and factory kind instead of the one-variable
	 * ones.
	 */
	private final boolean multipleVariables;

	/**
	 * Shared with ExpressionEditorState, which is built with this controller as owner.
	 */
	FunctionObject functionObject;

	public ScalarFunctionController( boolean multipleVariables, boolean interactiveMode )
	{
		super( multipleVariables ? "component-scalar-function2" : "component-scalar-function",
				"undo.add.description" );

		this.multipleVariables = multipleVariables;

		if( multipleVariables )
		{
			selectRectStep.setCursorId( "cursors.function2" );
			selectRectStep.setTitleId( "controllers.function2" );
		}

		// Only the chosen edit step is added to the machine; the other step instance is still
		// created and later given the object.
		if( interactiveMode )
		{
			currentStep = editFunctionInteractiveStep;
		}
		else
		{
			currentStep = editFunctionStep;
		}

		addSteps( selectRectStep, currentStep );
		addTransition( selectRectStep, BaseStep.COMPLETED, currentStep );
		addFinalTransition( currentStep, BaseStep.COMPLETED );
	}

	@Override
	protected void onStepCompleted( Object currentState )
	{
		if( currentState == currentStep )
		{
			// The dragged rectangle is read in view pixels and is changed in place by the size
			// clamps below.
			Rectangle rect = (Rectangle)getArgument( 0, 0 );

			// A zero-width drag, such as a plain click, marks the component to size itself by its
			// content; this is checked before the clamps change the width.
			final boolean resizeByContent = rect.width == 0;

			// Each side is clamped to at least 30 pixels independently; a drag of 50 by 10 becomes
			// 50 by 30, and a click of 0 by 0 becomes 30 by 30.
			if( rect.getWidth() < 30 )
			{
				rect.setSize( 30, (int)rect.getHeight() );
			}

			if( rect.getHeight() < 30 )
			{
				rect.setSize( (int)rect.getWidth(), 30 );
			}

			final Rectangle2D rectLogical = getTargetFrame().getSpace().toLogical( rect );

			final ISheet sheet = getActiveSheet();
			final InteractiveCanvasView view = getViewCanvas();

			functionObject = ComponentFactory.createFunction( sheet,
					multipleVariables ? ComponentFactory.MULTIPLY_VARIABLES
							: ComponentFactory.ONE_VARIABLE );

			final ComponentStyle style = (ComponentStyle)functionObject.getStyle();

			style.setBounds( new Dimension( (int)rect.getWidth(), (int)rect.getHeight() ) );

			// The origin uses the logical rectangle's x and maximum y, while the bounds keep the
			// pixel size.
			functionObject.setOrigin( new Vector2D( rectLogical.getX(), rectLogical.getMaxY() ) );
			((ComponentStyle)functionObject.getStyle()).setResizeByContent( resizeByContent );

			addObject( functionObject, getTargetFrame() );

			pushArgument( functionObject );

			view.traceObject( functionObject );

			// Both edit steps get the object, so whichever one the machine uses has it.
			editFunctionInteractiveStep.setObject( functionObject );
			editFunctionStep.setObject( functionObject );
		}

		if( isFinished() )
		{
			// The edit step pushes a Boolean change flag first and may push a script source
			// second.
			final Boolean changed = (Boolean)getArgument( 1, 0 );

			if( getArguments( 1 ).size() > 1 )
			{
				final ScriptSource scriptSource = (ScriptSource)getArgument( 1, 1 );
				functionObject.getScriptingContext().setScriptSource( scriptSource );
			}

			// Anything other than an explicit TRUE, including null, clears the state and cancels
			// the construction.
			if( !Boolean.TRUE.equals( changed ) )
			{
				reset();
				cancelConstruction();
			}
		}
	}

	@Override
	protected String getDescription()
	{
		// The second argument at depth 0 is passed to the description formatter.
		return ResourceManager.formatForObjects( descriptionFormat, getArgument( 0, 1 ) );
	}
}
