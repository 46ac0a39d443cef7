/*
 * Routes input capture into the calculator's expression field. Keys go to the field. A gathered
 * object is written there by its uid: over the current selection when no template is open, or
 * otherwise as the current template argument.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyEvent;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;

class TemplateGathererCallback implements InputCaptureCallback {

    final CalculatorPanel panel;

    TemplateGathererCallback(CalculatorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void dispatchEvent(final KeyEvent event) {
        panel.txtExpression.dispatchEvent(event);
    }

    @Override
    public void objectGathered(final ICanvasObject object) {
        ICanvasObject realObject;

        // A picked label stands for the object it belongs to, so the parent's uid is used instead
        // of the label's.
        if (object instanceof ILabelObject) {
            ILabelObject labelObject = (ILabelObject) object;
            realObject = labelObject.getParent();
        } else {
            realObject = object;
        }

        // An empty template stack means plain text editing, so the uid replaces the selection as
        // typed text would.
        if (panel.templates.empty()) {
            CalculatorPanel.replaceSelection(panel.txtExpression, realObject.getUid());
        } else {
            panel.templates.insertArgument(realObject.getUid(), true);
        }

    }

    @Override
    public void objectMissed() { }

    @Override
    public void focusCaptured() { }

    @Override
    public void focusReleased() { }

}
