/*
 * During inline rich-text editing of a frame, sends mouse events in the frame's border band, or
 * any event while controller.resizing is set, to the controller's border handlers instead of the
 * editor; all other events go to the normal editor dispatch.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Point;
import java.awt.event.MouseEvent;

import command.UndoManager2;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.editors.richeditor.CanvasInlineEditorCallback;
import rus.sketchpad.gui.components.editors.richeditor.IInlineEditorCallback.Result;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.Border2;
import rus.sketchpad.view.InteractiveCanvasView;

final class FrameBorderEditorAdapter extends CanvasInlineEditorCallback {
	final Border2 frameBorder;
	
	final RichTextController controller;

	FrameBorderEditorAdapter(RichTextController controller, UndoManager2 undoManager, ICanvasObject object, ISheet sheet,
			InteractiveCanvasView canvas, String initialText, String currentText, boolean richText, Border2 frameBorder) {
		super(undoManager, object, sheet, canvas, initialText, currentText, richText);
		this.controller = controller;
		this.frameBorder = frameBorder;
	}

	@Override
	public Result dispatchEvent(MouseEvent e) {
		// ignore events while a dialog is open
		if (controller.inlineEditor.isDialogOpened())
			return Result.IGNORE;
		
		Point p = e.getPoint();
		if (!frameBorder.containsInBorder(p) && !controller.resizing)
			return super.dispatchEvent(e);

		// A press goes to mouseReleased with forThisObject true, a release to mouseClicked and a
		// drag to mouseDragged; every event reaching here, other types included, returns IGNORE to
		// the editor.
		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			controller.mouseReleased(sheet, canvas, e, true);
			break;
		case MouseEvent.MOUSE_RELEASED:
			controller.mouseClicked(sheet, canvas, e, false);
			break;
		case MouseEvent.MOUSE_DRAGGED:
			controller.mouseDragged(sheet, canvas, e, false);
			break;
		}
			
		return Result.IGNORE;
	}
}
