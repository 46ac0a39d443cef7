/*
 * Inline text-editor callback for a TextController that ends editing on Enter. An Enter key event
 * returns Result.SUBMIT, and every other key falls through to the handling in
 * CanvasInlineEditorCallback.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.event.KeyEvent;

import command.UndoManager2;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.editors.richeditor.CanvasInlineEditorCallback;
import rus.sketchpad.gui.components.editors.richeditor.IInlineEditorCallback.Result;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.InteractiveCanvasView;

/**
 * Специальный редактор, завершающий ввод текста по нажатию Enter
 */
final class SubmitOnEnterEditor extends CanvasInlineEditorCallback {
    /**
     * Kept alongside the editor state passed to the superclass but not read by dispatchEvent.
     */
    final TextController owner;

    SubmitOnEnterEditor(TextController owner,  UndoManager2 undoManager,
            ICanvasObject object, ISheet sheet, InteractiveCanvasView canvas,
            String text, String title, boolean editingTemplateText) {
        super(undoManager, object, sheet, canvas, text, title,
                editingTemplateText);
        this.owner = owner;
    }

    @Override
    public Result dispatchEvent(KeyEvent event) {
        // The match is on the key code alone, so Enter pressed with Shift or Ctrl also submits.
        if (KeyEvent.VK_ENTER == event.getKeyCode()) {
            return Result.SUBMIT;
        } else {
            return super.dispatchEvent(event);
        }
    }
}
