/*
 * Input capture callback for the rich text editor. Key events go to the active editor. A gathered
 * canvas object is inserted as a reference, by its uid, through the helper that matches the active
 * editor: the WYSIWYG helper or the raw helper.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.KeyEvent;

import rus.sketchpad.gui.components.expression.InputCaptureCallback;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;

final class ExpressionSelectionListener implements InputCaptureCallback {
    final RichTextEditor owner;

    ExpressionSelectionListener(RichTextEditor owner) {
        this.owner = owner;
    }

    public void dispatchEvent(KeyEvent e) {
        owner.activeEditor.dispatchEvent(e);
    }

    public void objectGathered(ICanvasObject object) {
        ICanvasObject target = object;
        // A label object is replaced by its parent, so the inserted reference points to the
        // labelled object rather than the label.
        if (object instanceof ILabelObject) {
            target = ((ILabelObject) object).getParent();
        }
        if (owner.activeEditor == owner.wysiwygEditor) {
            owner.wysiwygHelper.insertReference(target.getUid());
        } else {
            owner.rawHelper.insertReference(target.getUid());
        }
    }

    public void objectMissed() {
    }

    public void focusCaptured() {
    }

    public void focusReleased() {
    }
}
