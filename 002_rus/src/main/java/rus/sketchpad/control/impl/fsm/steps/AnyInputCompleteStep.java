package rus.sketchpad.control.impl.fsm.steps;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import rus.sketchpad.control.impl.fsm.BaseStep;

/**
 * Step that completes on the first mouse or key input, pushing nothing. It lets the next step
 * start once the user acts on the canvas.
 */
public class AnyInputCompleteStep extends BaseStep
{
    public AnyInputCompleteStep(String name, String titleId, String cursorId)
    {
        super(name, titleId, cursorId);
    }

    public void mouseMoved(MouseEvent e)
    {
        sendEvent(COMPLETED);
    }

    public void mouseDragged(MouseEvent e)
    {
        sendEvent(COMPLETED);
    }

    public void mousePressed(MouseEvent e)
    {
        sendEvent(COMPLETED);
    }

    public void keyPressed(KeyEvent e)
    {
        sendEvent(COMPLETED);
    }
}
