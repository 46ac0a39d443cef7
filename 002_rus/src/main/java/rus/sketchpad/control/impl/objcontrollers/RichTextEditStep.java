/*
 * A state-machine step that edits a TextObject's rich text inline. setObject must be called before
 * start, because start reads the object's controller, style and text to open a
 * RichTextInlineEditor with this step as its callback. When the editor submits, the step pushes
 * true and the result; when it resets, it pushes false. Both paths then send COMPLETED and process
 * the controller's queued events. When the step is not interactive, start pushes TRUE and
 * completes at once, without an editor. The dispatchEvent methods decide which mouse and key input
 * submits or resets the editor.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import adapters.BorderAdapter;
import adapters.StyleAdapter;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.gui.components.editors.richeditor.EditorEventCallback;
import rus.sketchpad.gui.components.editors.richeditor.IInlineEditorCallback;
import rus.sketchpad.gui.components.editors.richeditor.RichTextInlineEditor;
import rus.sketchpad.gui.dialogs.NonDependentObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.control.impl.canvascontrollers.ComponentResizeController;
import rus.sketchpad.view.styles.ComponentStyle;

public class RichTextEditStep extends BaseStep implements EditorEventCallback
{
	/**
	 * Edited text object
	 */
	private TextObject editedObject;
	private RichTextInlineEditor editor;

	public RichTextEditStep(String nameId, String titleId, String cursorId)
	{
		super(nameId, titleId, cursorId);
	}

	public TextObject getObject()
	{
		return editedObject;
	}

	public void setObject(TextObject value)
	{
		editedObject = value;
	}

	/**
	 * Starts the inline editor, or completes at once when not interactive
	 */
	@Override
	public void start()
	{
		super.start();

		if(isInteractiveMode())
		{

			// The casts require the object's controller to be a ComponentResizeController and its
			// style a ComponentStyle, otherwise a ClassCastException is thrown.
			editor = RichTextInlineEditor.create(
				new BorderAdapter(((ComponentResizeController) editedObject.getController()).getComponentBorder(),
					((ComponentStyle) editedObject.getStyle()).getBounds()),
				new StyleAdapter((ComponentStyle) editedObject.getStyle()), new NonDependentObjectFilter(editedObject),
				editedObject.getText(), true, getViewCanvas(), getApplication(), getSheet(), this);
		}
		else
		{
			// add completion flag
			pushArgument(Boolean.TRUE);

			sendEvent(COMPLETED);
		}
	}

	public void objectChanged(ICanvasObject newobject)
	{
	}

	public void editorCreated(JComponent validateButton)
	{
	}

	public void submitted(Object result)
	{
		pushArgument(true);
		pushArgument(result);
		sendEvent(COMPLETED);
		// Queued events are processed right away, so the COMPLETED transition runs inside this
		// editor callback.
		getController().processQueuedEvents();
	}

	public void resetted()
	{
		pushArgument(false);
		sendEvent(COMPLETED);
		// A reset still completes the step, but with a false flag and no result.
		getController().processQueuedEvents();
	}

	public IInlineEditorCallback.Result dispatchEvent(MouseEvent evt)
	{
		// if dialog is opened
		if(editor.isDialogOpened())
		{
			return IInlineEditorCallback.Result.IGNORE;
		}

		// Any mouse press outside an open dialog submits the edit.
		if(evt.getID() == MouseEvent.MOUSE_PRESSED)
		{
			return IInlineEditorCallback.Result.SUBMIT;
		}

		return IInlineEditorCallback.Result.IGNORE;
	}

	public IInlineEditorCallback.Result dispatchEvent(KeyEvent evt)
	{
		// The modifiers must equal CTRL_MASK exactly, so Ctrl+Enter submits but Ctrl+Shift+Enter
		// is ignored.
		if(KeyEvent.VK_ENTER == evt.getKeyCode() && InputEvent.CTRL_MASK == evt.getModifiers())
		{
			return IInlineEditorCallback.Result.SUBMIT;
		}

		if(KeyEvent.VK_ESCAPE == evt.getKeyCode())
		{
			return IInlineEditorCallback.Result.RESET;
		}

		return IInlineEditorCallback.Result.IGNORE;
	}
}
