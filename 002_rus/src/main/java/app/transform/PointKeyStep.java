/*
 * Point-picking step that also watches the keyboard: after the normal key handling, a key matching
 * the configured stroke pushes this step's marker onto the controller's argument stack and then
 * posts the configured event.
 */
package app.transform;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import rus.sketchpad.control.impl.fsm.StepEvent;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import app.objectfilter.ObjectFilter;

public class PointKeyStep extends SmartPointStep {
    private StepEvent triggerEvent;
    private KeyStroke strokeTrigger;
    private Object marker;

    public PointKeyStep(String name, String titleId, String cursorId) {
        super(name, titleId, cursorId);
    }

    public PointKeyStep(String name, String titleId, String cursorId, ObjectFilter filter) {
        super(name, titleId, cursorId, filter);
    }

    public void setTriggerEvent(StepEvent triggerEvent) {
        this.triggerEvent = triggerEvent;
    }

    public void setStrokeTriggers(KeyStroke strokeTrigger) {
        this.strokeTrigger = strokeTrigger;
    }

    public void setMarker(Object marker) {
        this.marker = marker;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);
        handleKey(e);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        handleKey(e);
    }

    @Override
    public void keyTyped(KeyEvent e) {
        super.keyTyped(e);
        handleKey(e);
    }

    /**
     * Runs for pressed, released and typed events, but a stroke from KeyStroke.getKeyStroke(code,
     * 0) matches only the press, since release and typed events yield different strokes.
     * setStrokeTriggers must be called before keys arrive. The marker is pushed before the event
     * so it ends up as the top argument.
     */
    private void handleKey(KeyEvent e) {
        KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(e);
        if(strokeTrigger.equals(stroke)) {
            getController().pushArgument(marker);
            getController().postEvent(triggerEvent);
        }
    }
}
