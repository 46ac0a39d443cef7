/*
 * Connects an inline calculator editor to a function object's script source. editorCreated sets up
 * the panel with the scripting context, the variable name, a name resolver for the sheet and the
 * starting source. Enter and Escape presses submit and reset. Other key events go to the object's
 * controller with toDispatch false, and a mouse press submits. submitted writes a valid source
 * back to the owner's object as an undoable property change; an invalid one is ignored.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import command.SetValueCommand;
import command.Transaction;
import rus.sketchpad.control.ICanvasController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.components.editors.richeditor.EditorEventCallback;
import rus.sketchpad.gui.components.editors.richeditor.IInlineEditorCallback.Result;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.MessageDialogs;

final class ScriptingEditorCallback implements EditorEventCallback {
	final ScriptingContext scriptingContext;
	final FunctionObject variable;
	final ISheet sheet;
	final ScriptSource property;
	final InteractiveCanvasView base;
	final ExpressionController owner;

	ScriptingEditorCallback(ExpressionController owner,
			ScriptingContext scriptingContext, FunctionObject variable,
			ISheet sheet, ScriptSource property, InteractiveCanvasView base) {
		super();
		this.owner = owner;
		this.scriptingContext = scriptingContext;
		this.variable = variable;
		this.sheet = sheet;
		this.property = property;
		this.base = base;
	}

	public void editorCreated(JComponent editor) {
		CalculatorPanel panel = (CalculatorPanel)editor;
		panel.setScriptingContext(scriptingContext);
		panel.setVariableName(variable.getVariableName());
		panel.setNamesResolver(new SheetNamesResolver(sheet));
		panel.setValidatingMode(false);
		panel.setComputableMode(true);
		
		ScriptSource value = property;
		panel.setSource(value);
	}

	public void submitted(Object pendingValue) {
		// The pending value must be a ScriptSource, or the cast throws; an invalid source returns
		// before any transaction is opened.
		ScriptSource property = (ScriptSource) pendingValue;
		if (!property.isValid()) {
			return;
		}
		final Transaction tx = sheet.getUndoManager().beginTransaction(false);
		try {
			// Sets the nested "scriptingContext.scriptSource" property, and the commit is labeled
			// with the formatted undo text naming the object.
			tx.addCommand(new SetValueCommand(owner.object,
					"scriptingContext.scriptSource", property));
			tx.commitWithUid(ResourceManager.format("undo.settext.single", owner.object));
		} catch (Throwable cause) {
			tx.rollback();
			MessageDialogs.showErrorOnRootFrame(cause.getMessage());
			return;
		} finally {
			tx.rollback();
		}
	}

	public void resetted() {
	}

	public Result dispatchEvent(KeyEvent keyEvent) {
		// The controller is looked up from the object on each call.
		ICanvasController controller = owner.object.getController();
		if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER
				&& keyEvent.getID() == KeyEvent.KEY_PRESSED) {
			return Result.SUBMIT;
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE
				&& keyEvent.getID() == KeyEvent.KEY_PRESSED) {
			return Result.RESET;
		} else if (keyEvent.getID() == KeyEvent.KEY_RELEASED) {
			// Enter and Escape presses are tested first, so they never reach the controller, but
			// their typed and release events do.
			controller.keyReleased(sheet, base, keyEvent, false);
		} else if (keyEvent.getID() == KeyEvent.KEY_TYPED) {
			controller.keyTyped(sheet, base, keyEvent, false);
		} else if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
			controller.keyPressed(sheet, base, keyEvent, false);
		}
		return Result.IGNORE;
	}

	public Result dispatchEvent(MouseEvent mouseEvent) {
		// Any mouse press returns SUBMIT, whatever its button or position.
		if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
			return Result.SUBMIT;
		}
		return Result.IGNORE;
	}
}
