/*
 * FSM step that edits a function object's expression in an inline calculator editor and reports
 * the outcome as arguments. In interactive mode start opens the editor, which then calls
 * editorCreated to configure the calculator, dispatchEvent to classify input, and submitted or
 * resetted to finish. A finish pushes a Boolean flag (true followed by the result on submit, false
 * on reset), sends COMPLETED and has the controller process queued events at once. In
 * non-interactive mode the step completes immediately with TRUE and no result.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Event;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import adapters.BorderAdapter;
import adapters.StyleAdapter;
import app.objectfilter.AndFilter;
import rus.sketchpad.control.impl.canvascontrollers.ComponentResizeController;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.components.editors.richeditor.EditorEventCallback;
import rus.sketchpad.gui.components.editors.richeditor.ExpressionInlineEditor2;
import rus.sketchpad.gui.components.editors.richeditor.IInlineEditorCallback;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.gui.dialogs.NonDependentObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.view.styles.ComponentStyle;

public class ExpressionEditorState extends BaseStep implements EditorEventCallback
{
	/**
	 * Must be set through setObject before start, since start and editorCreated dereference it.
	 */
	private FunctionObject object;
	private ExpressionInlineEditor2 editor;

	final ScalarFunctionController owner;

	public ExpressionEditorState( ScalarFunctionController owner, String id, String titleId, String cursorId )
	{
		super( id, titleId, cursorId );
		this.owner = owner;
	}

	public FunctionObject getObject()
	{
		return object;
	}

	public void setObject( FunctionObject theObject )
	{
		this.object = theObject;
	}

	@Override
	public void start()
	{
		super.start();
		if( isInteractiveMode() )
		{
			IApplicationGlobal application = getApplication();

			// The object's controller must be a ComponentResizeController and its style a
			// ComponentStyle, or these casts throw; objects offered to the editor must pass both
			// NonDependentObjectFilter and ModelRestrictionFilter.
			editor = ExpressionInlineEditor2.create(
				new BorderAdapter( ( ( ComponentResizeController )object.getController() ).getComponentBorder() ),
				new StyleAdapter( ( ComponentStyle )object.getStyle() ),
				new AndFilter( new NonDependentObjectFilter( object ), new ModelRestrictionFilter( this, application ) ),
				getViewCanvas(), application, this );
			editor.setDispatchLastEvent( true );
		}
		else
		{
			pushArgument( Boolean.TRUE );
			sendEvent( COMPLETED );
		}
	}

	public void acceptObject( ICanvasObject aobject )
	{
	}

	public void editorCreated( JComponent editorComponent )
	{
		// The editor component must be a CalculatorPanel; the variable name comes from the owner's
		// functionObject, while context and source come from the edited object.
		CalculatorPanel calc = ( CalculatorPanel )editorComponent;
		calc.setScriptingContext( object.getScriptingContext() );
		calc.setVariableName( owner.functionObject.getVariableName() );
		calc.setNamesResolver( new SheetNamesResolver( owner.getActiveSheet() ) );
		calc.setValidatingMode( false );
		calc.setComputableMode( true );

		calc.setSource( object.getScriptingContext().getScriptSource() );
	}

	public void submitted( Object result )
	{
		pushArgument( true );
		pushArgument( result );
		sendEvent( COMPLETED );
		// The COMPLETED just sent is processed right away from inside the editor callback instead
		// of waiting in the queue.
		getController().processQueuedEvents();
	}

	public void resetted()
	{
		pushArgument( false );
		sendEvent( COMPLETED );
		getController().processQueuedEvents();
	}

	public IInlineEditorCallback.Result dispatchEvent( MouseEvent e )
	{
		// Any mouse press submits the edit; every other mouse event is ignored.
		if( e.getID() == MouseEvent.MOUSE_PRESSED )
			return IInlineEditorCallback.Result.SUBMIT;
		else
			return IInlineEditorCallback.Result.IGNORE;
	}

	public IInlineEditorCallback.Result dispatchEvent( KeyEvent e )
	{
		// Ctrl+Enter submits only when the modifiers equal CTRL_MASK exactly, so Ctrl+Shift+Enter
		// and plain Enter are ignored; Escape resets whatever the modifiers.
		if( KeyEvent.VK_ENTER == e.getKeyCode() && Event.CTRL_MASK == e.getModifiers() )
			return IInlineEditorCallback.Result.SUBMIT;
		else if( KeyEvent.VK_ESCAPE == e.getKeyCode() )
			return IInlineEditorCallback.Result.RESET;
		else
			return IInlineEditorCallback.Result.IGNORE;
	}

}
