/*
 * Controls a label on the canvas: hit testing, dragging, inline text editing and delegation of
 * property editing. The press records where inside the label the pointer grabbed it, in the
 * owner's logical space. Each drag then adds a MoveLabelChange whose delta keeps that grab point
 * under the cursor. A left double click on an editable label replaces any open InlineLabelEditor
 * with a new one. Enter commits and closes that editor, and Escape closes it without committing.
 * Selecting another object commits the pending transaction and closes the editor.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import app.label.LabelFactory;
import app.label.LabelObject;
import command.MoveLabelChange;
import command.Transaction;
import rus.sketchpad.control.MouseEventUtils;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.components.InlineLabelEditor;
import rus.sketchpad.gui.components.editors.richeditor.CanvasInlineEditorCallback;
import rus.sketchpad.gui.dialogs.DialogClosedCallback;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.InteractiveCanvasView;

public class LabelController extends BaseCanvasController {

    /**
     * Proximity class shared by both distance keys this controller returns, and by
     * getProximityClass.
     */
    public static final int PROXIMITY_CLASS = 2;
    /**
     * Returned for any point outside the label, so a hit label always ranks at distance zero and a
     * miss ranks last.
     */
    public static final ProximityKey INFINITY_DISTANCE = new ProximityKey(Double.MAX_VALUE, PROXIMITY_CLASS);

    private LabelObject label;
    private InlineLabelEditor labelEditor;
    /**
     * Pointer position minus label origin at press time. It is null between a release and the next
     * press.
     */
    private Vector2D grabOffset;

    public LabelController(LabelFactory staticDefFactory, LabelObject object) {
        super(staticDefFactory, object);
        label = object;
    }


    @Override
    public boolean intersects2(ISheet sheet, InteractiveCanvasView view, Rectangle rect) {
        // Labels never report intersection, so rectangle selection never picks them up.
        return false;
    }

    @Override
    public ProximityKey getDistance(ISheet sheet, InteractiveCanvasView view, Point p) {
        // The hit test is binary: 0.0 inside the label's screen bounds, Double.MAX_VALUE outside.
        return LabelObject.getScreenLabelBounds(label).contains(p) ? new ProximityKey(0.0, PROXIMITY_CLASS) : INFINITY_DISTANCE;
    }

    @Override
    public void mousePressed(ISheet sheet, InteractiveCanvasView view, MouseEvent e, boolean tempFlag) {
        // This is computed before the superclass sees the press, so a drag that follows already
        // has its offset.
        grabOffset = label.getOwner().getSpace().toLogical(e.getPoint()).diff(label.getOrigin());
        super.mousePressed(sheet, view, e, tempFlag);
    }

    @Override
    public void mouseReleased(ISheet sheet, InteractiveCanvasView view, MouseEvent e, boolean tempFlag) {
        // The offset is cleared first, so the next drag without a press recomputes it from its own
        // first point.
        grabOffset = null;
        if (e.getClickCount() > 1 && MouseEventUtils.isLeftButton(e) && ModelHelpers.isEditable(object, sheet)) {
            view.traceObject(object);
            // The callback writes the edited text to the "labelText" property and records an undo
            // step under "undo.settext.single".
            CanvasInlineEditorCallback callback = new CanvasInlineEditorCallback(sheet.getUndoManager(), object, sheet, view, "labelText", "undo.settext.single", true);
            // An editor left open from an earlier double click is hidden before the new one
            // replaces it.
            if (labelEditor != null) {
                labelEditor.hideInlineEditor(false);
            }
            labelEditor = InlineLabelEditor.create(label, view, sheet.getWorkbook().getApplication(), sheet, callback);
            e.consume();
        } else {
            // Single clicks, other buttons and non-editable labels fall through to the base
            // release handling, with the flag forced to true.
            super.mouseReleased(sheet, view, e, true);
        }

    }

    /**
     * Moves the label by the mouse drag delta.
     */
    @Override
    public void mouseDragged(ISheet sheet, InteractiveCanvasView view, MouseEvent e, boolean isProximitySelected) {
        super.mouseDragged(sheet, view, e, false);
        ILabelObject label = (ILabelObject) object;
        // Dragging a label that is not movable changes nothing and leaves the event unconsumed.
        if (ModelHelpers.isMovable(label, sheet)) {
            Vector2D to = ((ILabelObject)object).getOwner().getSpace().toLogical(e.getPoint());
            // This covers a drag that arrives without a preceding press on this controller. The
            // first delta then comes out as zero.
            if (grabOffset == null) {
                grabOffset = to.diff(label.getOrigin());
            }
            // Example: origin (10,10), grab offset (2,3), pointer at (20,20). Then to minus origin
            // is (10,10), and minus the offset gives a delta of (8,7). Origin plus delta plus
            // offset equals the pointer again.
            Vector2D delta = to.diff(label.getOrigin()).diff(grabOffset);
            // Each drag event adds one more command to the transaction from beginTransaction.
            // onObjectSelected commits it through commitTransaction.
            Transaction tx = beginTransaction();
            tx.addCommand(new MoveLabelChange(label, delta));
            tx.setUid(ResourceManager.format("undo.move.description.single", label));
            e.consume();
        }
    }

    @Override
    public void keyReleased(ISheet sheet, CanvasView canvasView, KeyEvent e, boolean tempFlag) {
        super.keyReleased(sheet, canvasView, e, false);
        if (labelEditor != null) {
            // Enter commits the text before hiding. Escape only hides, so the typed text is not
            // committed.
            if (KeyEvent.VK_ENTER == e.getKeyCode()) {
                labelEditor.commit();
                labelEditor.hideInlineEditor(true);
                labelEditor = null;
            } else if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
                labelEditor.hideInlineEditor(true);
                labelEditor = null;
            }
        }

    }

    @Override
    public void onObjectSelected(ISheet sheet, InteractiveCanvasView canvas, ICanvasObject selectedObject) {
        // The pending move transaction is committed before the editor is closed and selection
        // moves on.
        commitTransaction();
        if (labelEditor != null) {
            labelEditor.hideInlineEditor(true);
            labelEditor = null;
        }
        super.onObjectSelected(sheet, canvas, selectedObject);
    }

    public int getProximityClass() {
        return PROXIMITY_CLASS;
    }

    @Override
    public boolean editObject(ISheet sheet, InteractiveCanvasView view, Transaction tx,
            DialogClosedCallback staticproximityclosedcallback) {
        // Label properties are edited through the controller of the label's parent, with the same
        // transaction and callback.
        return ((ILabelObject) object).getParent().getController().editObject(sheet, view, tx, staticproximityclosedcallback);
    }
}
