/*
 * Connects an inline editor on the canvas to a canvas object. A submitted value becomes one
 * undoable transaction, every key event is forwarded to the object's controller, and a mouse press
 * asks the editor to submit. All fields are fixed at construction and shared by the callback
 * methods.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import rus.sketchpad.control.ICanvasController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.components.editors.richeditor.IInlineEditorCallback.Result;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.TextMode;
import command.SetValueCommand;
import command.Transaction;
import command.UndoManager2;

public class CanvasInlineEditorCallback implements EditorEventCallback {

    protected final UndoManager2 uman;
    protected final ICanvasObject target;
    protected final ISheet sheet;
    protected final InteractiveCanvasView canvas;
    protected final String propertyName;
    /**
     * Resource key that is formatted with the target to give the committed transaction its uid.
     */
    protected final String i18n;
    /**
     * When true, a submitted string containing an HTML tag also switches the target's
     * style.textMode to HTML.
     */
    protected final boolean autoDetectHTML;

    public CanvasInlineEditorCallback(UndoManager2 uman, ICanvasObject target, ISheet sheet, InteractiveCanvasView canvas, String propertyName, String i18n, boolean autoDetectHTML) {
        this.uman = uman;
        this.target = target;
        this.sheet = sheet;
        this.canvas = canvas;
        this.propertyName = propertyName;
        this.i18n = i18n;
        this.autoDetectHTML = autoDetectHTML;
    }

    public void editorCreated(JComponent editor) {
    }

    public void submitted(Object value) {
        // Both property changes go into one transaction, so one undo reverts them together. The
        // cast to String only happens when autoDetectHTML is true.
        final Transaction t = uman.beginTransaction(false);
        if (autoDetectHTML && HtmlUtils.hasHtmlTag((String) value)) {
            t.addCommand(new SetValueCommand(target, "style.textMode", TextMode.HTML));
        }
        t.addCommand(new SetValueCommand(target, propertyName, value));
        t.commitWithUid(ResourceManager.format(i18n, target));
    }

    public void resetted() {
    }

    /**
     * Sends each key event to the controller method matching its type, with false as the last
     * argument, and returns IGNORE for every key event.
     */
    public Result dispatchEvent(KeyEvent e) {
        final ICanvasController controller = target.getController();
        if (e.getID() == KeyEvent.KEY_RELEASED) {
            controller.keyReleased(sheet, canvas, e, false);
        } else if (e.getID() == KeyEvent.KEY_TYPED) {
            controller.keyTyped(sheet, canvas, e, false);
        } else if (e.getID() == KeyEvent.KEY_PRESSED) {
            controller.keyPressed(sheet, canvas, e, false);
        }
        return Result.IGNORE;
    }

    public Result dispatchEvent(MouseEvent e) {

        // Нажатие мыши подтверждает значение редактора.
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            return Result.SUBMIT;
        }
        return Result.IGNORE;
    }
}
