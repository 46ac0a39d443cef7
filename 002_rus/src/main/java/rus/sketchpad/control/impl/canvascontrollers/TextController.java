/*
 * Controller for text components that starts inline rich-text editing when the component is
 * clicked once with the left button inside its inner border. The editor shows the component's
 * current text with its style, and a SubmitOnEnterEditor writes changes to the "text" property
 * through the sheet's undo manager.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import adapters.BorderAdapter;
import adapters.StyleAdapter;
import app.objectfilter.RejectAllFilter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.editors.richeditor.RichTextInlineEditor;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.Border2;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.model.impl.decorative.components.TextComponentType;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.styles.ComponentStyle;

public class TextController extends ComponentResizeController{
	public TextController(TextComponentType factory, ICanvasObject object) {
		super(factory, (TextComponentObject) object);
		
	}
	@Override
	public void mousePressed(final ISheet sheet, final InteractiveCanvasView base, final MouseEvent e, final boolean toDispatch) {
		// Base handling runs first, so the "mouseDown" script event is dispatched before this handler
		// consumes the event.
		super.mousePressed(sheet, base, e, toDispatch);
		
		final Border2 border = getComponentBorder();
		Point p = e.getPoint();
		
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1 && border.containsInner(p)) {
			// The press is consumed so handlers that check isConsumed skip it.
			e.consume();
			SubmitOnEnterEditor editor = new SubmitOnEnterEditor(this,
					sheet.getUndoManager(), object, sheet, base,
					"text", "undo.settext.single", true);
			

			// Any filter argument given is RejectAllFilter, and setDispatchLastEvent(true) is
			// applied to the new editor.
			RichTextInlineEditor.create(new BorderAdapter(border),
					new StyleAdapter((ComponentStyle)getDecorativeComponent().getStyle()),
					RejectAllFilter.INSTANCE,
					getDecorativeComponent().getText(),
					false, base, sheet.getWorkbook().getApplication(),
					sheet, editor).setDispatchLastEvent(true);
		}
	}

}
