/*
 * Highlights one object on the canvas when the listened menu item becomes armed.
 */
package rus.sketchpad.control.impl.fsm.steps;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.InteractiveCanvasView;

/**
 * Highlights its object on the canvas while the menu item it listens to is armed.
 */
public class HoverHighlightListener implements ChangeListener
{
    private final InteractiveCanvasView canvas;
    private final ICanvasObject object;

    public HoverHighlightListener(InteractiveCanvasView canvas, ICanvasObject object)
    {
        this.canvas = canvas;
        this.object = object;
    }

    public void stateChanged(ChangeEvent e)
    {
        // The cast assumes the listener is only added to menu items.
        if (((JMenuItem) e.getSource()).isArmed())
        {
            // Clearing first leaves only this object highlighted; disarming removes nothing here.
            canvas.clearRollover();
            canvas.setRolloverObject(object);
        }
    }
}
