package rus.sketchpad.control.impl.fsm;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;

/**
 * One step of a construction: it takes the canvas input while it is the current state, pushes
 * the arguments it collects to its owner and posts an event when it is done.
 */
public interface Step extends State, MouseListener, MouseMotionListener, MouseWheelListener, KeyListener
{
    String getName();

    void setController(IStepOwner controller);

    /**
     * An object handed in from outside (e.g. the selection when the tool starts); a step that
     * accepts it pushes it as its argument.
     */
    void acceptObject(ICanvasObject object);

    void onTargetFrameChanged(IFrame targetFrame);
}
