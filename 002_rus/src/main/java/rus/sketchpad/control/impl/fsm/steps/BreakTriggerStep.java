/*
 * Wraps another step and forwards every lifecycle call, handed-in object, frame change and canvas
 * input to it, except a key press that matches the trigger keystroke, which posts BREAK instead.
 * The wrapper and the wrapped step share one owner, so the owner sees BREAK and the wrapped step's
 * own events from the same state.
 */
package rus.sketchpad.control.impl.fsm.steps;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.KeyStroke;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.IStepOwner;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.StepEvent;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;

/**
 * Runs the wrapped step and posts BREAK when its trigger key is pressed, so a step that repeats
 * can be ended from the keyboard. The wrapped step's own events pass unchanged.
 */
public class BreakTriggerStep extends BaseStep
{
    public static final StepEvent BREAK = new StepEvent("break");

    private final Step step;
    private final KeyStroke trigger;
    private final boolean consume;

    /**
     * @param consume whether the trigger key event is consumed
     */
    public BreakTriggerStep(Step step, KeyStroke trigger, boolean consume)
    {
        // The name comes from the wrapped step, and the title and cursor ids are null because the
        // wrapper only routes input.
        super(step.getName(), null, null);
        this.step = step;
        this.trigger = trigger;
        this.consume = consume;
    }

    public void setController(IStepOwner controller)
    {
        // The wrapper needs the owner to post BREAK, and the wrapped step needs it for its own
        // arguments and events.
        super.setController(controller);
        step.setController(controller);
    }

    protected boolean matchesTrigger(InputEvent event)
    {
        // For a key-pressed event getKeyStrokeForEvent yields the key code with its modifiers, so
        // a trigger of Escape with no modifiers matches Escape but not Shift+Escape; any non-key
        // event never matches.
        return event instanceof KeyEvent
            && trigger.equals(KeyStroke.getKeyStrokeForEvent((KeyEvent) event));
    }

    public void start()
    {
        step.start();
    }

    public void end()
    {
        step.end();
    }

    public void acceptObject(ICanvasObject object)
    {
        step.acceptObject(object);
    }

    public void onTargetFrameChanged(IFrame targetFrame)
    {
        step.onTargetFrameChanged(targetFrame);
    }

    public void keyPressed(KeyEvent e)
    {
        // A matching press never reaches the wrapped step, but the release and typed events of
        // that key still pass through below.
        if (matchesTrigger(e))
        {
            // Marking the event consumed lets later listeners that check isConsumed skip it.
            if (consume)
                e.consume();
            sendEvent(BREAK);
        }
        else
            step.keyPressed(e);
    }

    public void keyReleased(KeyEvent e)
    {
        step.keyReleased(e);
    }

    public void keyTyped(KeyEvent e)
    {
        step.keyTyped(e);
    }

    public void mouseClicked(MouseEvent e)
    {
        step.mouseClicked(e);
    }

    public void mousePressed(MouseEvent e)
    {
        step.mousePressed(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        step.mouseReleased(e);
    }

    public void mouseEntered(MouseEvent e)
    {
        step.mouseEntered(e);
    }

    public void mouseExited(MouseEvent e)
    {
        step.mouseExited(e);
    }

    public void mouseDragged(MouseEvent e)
    {
        step.mouseDragged(e);
    }

    public void mouseMoved(MouseEvent e)
    {
        step.mouseMoved(e);
    }

    public void mouseWheelMoved(MouseWheelEvent e)
    {
        step.mouseWheelMoved(e);
    }
}
