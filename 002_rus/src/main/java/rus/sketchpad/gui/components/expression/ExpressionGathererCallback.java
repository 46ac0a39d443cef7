/*
 * Connects input capture to the CalculatorPanel2 expression field. Captured keystrokes are
 * redispatched to the field, and each gathered canvas object is inserted there as an identifier
 * using its uid. Misses and focus changes are ignored.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyEvent;

import rus.sketchpad.model.ICanvasObject;

class ExpressionGathererCallback implements InputCaptureCallback {

    final CalculatorPanel2 panel;

    ExpressionGathererCallback(CalculatorPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void dispatchEvent(final KeyEvent event) {
        panel.txtExpression.dispatchEvent(event);
    }

    @Override
    public void objectGathered(final ICanvasObject object) {
        panel.txtExpression.insertIdentifier(object.getUid());
    }

    @Override
    public void objectMissed() { }

    @Override
    public void focusCaptured() { }

    @Override
    public void focusReleased() { }

}
