/*
 * Runs one construction step that edits an object's label in place and reports the outcome as step
 * arguments. start either opens an inline editor with this step as its callback or completes at
 * once. The editor then calls back through the dispatchEvent methods to learn whether a mouse or
 * key event should submit, reset or be ignored. submitted and resetted push a boolean success
 * flag, with the edited value after it on submit, and then finish the step.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.gui.components.InlineLabelEditor;
import rus.sketchpad.gui.components.editors.richeditor.EditorEventCallback;
import rus.sketchpad.gui.components.editors.richeditor.IInlineEditorCallback;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;

/**
 * редактирование метки объекта
 */
public class LabelEditController extends BaseStep implements EditorEventCallback
{
	private ILabelObject labelObject;
	private InlineLabelEditor editor;

	public LabelEditController( final String name, final String titleId, final String cursorId )
	{
		super( name, titleId, cursorId );
	}

	public ILabelObject getObject()
	{
		return labelObject;
	}

	public void setObject( final ILabelObject object )
	{
		labelObject = object;
	}

	@Override
	public void start()
	{
		super.start();

		// The editor opens only in interactive mode with a label object set; in every other case
		// the step completes straight away and reports success.
		if( isInteractiveMode() && labelObject != null )
		{
			editor = InlineLabelEditor.create( labelObject, getViewCanvas(), getApplication(),
					getSheet(), this );
		}
		else
		{
			pushArgument( Boolean.TRUE );
			sendEvent( COMPLETED );
		}
	}

	public void acceptObject( ICanvasObject object )
	{
	}

	public void editorCreated( final JComponent editor )
	{
	}

	public void submitted( Object value )
	{
		// The flag is pushed before the value, so readers find the success flag first and the
		// submitted value second.
		pushArgument( true );
		pushArgument( value );
		sendEvent( COMPLETED );
		// Queued events are processed here because this callback comes from the editor rather than
		// from the controller's own event loop, so the COMPLETED transition would otherwise wait.
		getController().processQueuedEvents();
	}

	public void resetted()
	{
		// A reset pushes only false, with no value after it.
		pushArgument( false );
		sendEvent( COMPLETED );
		getController().processQueuedEvents();
	}

	public IInlineEditorCallback.Result dispatchEvent( MouseEvent event )
	{
		// While the editor's dialog is open every mouse event is ignored; otherwise a press
		// submits and all other mouse events are ignored.
		if( editor.isDialogOpened() )
			return IInlineEditorCallback.Result.IGNORE;
		else if( event.getID() == MouseEvent.MOUSE_PRESSED )
			return IInlineEditorCallback.Result.SUBMIT;
		else
			return IInlineEditorCallback.Result.IGNORE;
	}

	public IInlineEditorCallback.Result dispatchEvent( KeyEvent event )
	{
		// Enter submits and Escape resets; any other key is left to the editor.
		if( KeyEvent.VK_ENTER == event.getKeyCode() )
			return IInlineEditorCallback.Result.SUBMIT;
		else
			if( KeyEvent.VK_ESCAPE == event.getKeyCode() )
				return IInlineEditorCallback.Result.RESET;
			else
				return IInlineEditorCallback.Result.IGNORE;
	}
}
