/*
 * Hosts a Swing button inside a canvas object and routes canvas mouse events to it. Its action and
 * model-change listeners are attached lazily, on the first mouse event dispatched to the
 * component. A button action is forwarded to the object's event target, and button state changes
 * invalidate the object. Selection changes reset the button model so it is no longer drawn as
 * pressed or highlighted.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.control.MouseEventUtils;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.impl.decorative.components.ActionComponent;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.view.InteractiveCanvasView;

public class ButtonController extends ComponentResizeController implements ActionListener, ChangeListener
{
    /**
     * Guards the one-time registration in dispatchEvent, so the button gets this controller as a
     * listener only once.
     */
    private boolean listenersAttached = false;
    /**
     * When true, the next mousePressed consumes its event and clears the flag. onObjectSelected
     * also clears it.
     */
    private boolean consumeNext = false;

    public ButtonController(ICanvasObjectFactory factory, ActionComponent object)
    {
        super(factory, (TextComponentObject) object);
    }

    /**
     * Fired by the Swing button after a click. The click is passed on to the object's event
     * target.
     */
    public void actionPerformed(ActionEvent e)
    {
        object.getEventTarget().dispatchActionEvent();
    }

    /**
     * Any button model change, such as rollover, armed or pressed, invalidates the canvas object.
     */
    public void stateChanged(ChangeEvent e)
    {
        object.invalidate();
    }

    @Override
    public void mouseReleased(ISheet sheet, InteractiveCanvasView view, MouseEvent event, boolean unmodified)
    {
        super.mouseReleased(sheet, view, event, unmodified);

        // A left-button release inside the inner border area keeps the inherited mousePressed flag
        // set.
        if (getComponentBorder().containsInner(event.getPoint()) && MouseEventUtils.isLeftButton(event))
        {
            mousePressed = true;
        }
    }

    @Override
    public void mouseDragged(ISheet sheet, InteractiveCanvasView view, MouseEvent event, boolean unmodified)
    {
        super.mouseDragged(sheet, view, event, unmodified);
    }

    @Override
    public void mouseClicked(ISheet sheet, InteractiveCanvasView view, MouseEvent event, boolean unmodified)
    {
        super.mouseClicked(sheet, view, event, unmodified);
    }

    @Override
    public void mousePressed(ISheet sheet, InteractiveCanvasView view, MouseEvent event, boolean unmodified)
    {
        super.mousePressed(sheet, view, event, unmodified);

        if (consumeNext)
        {
            event.consume();
            consumeNext = false;
        }
    }

    /**
     * The cast assumes the decorative component wraps an AbstractButton. The event is consumed
     * after dispatch so the canvas does not also handle it.
     */
    @Override
    protected void dispatchEvent(MouseEvent event)
    {
        if (!listenersAttached)
        {
            AbstractButton button = (AbstractButton) getDecorativeComponent().getComponent();
            button.getModel().addChangeListener(this);
            button.addActionListener(this);
            listenersAttached = true;
        }

        super.dispatchEvent(event);
        // cancel
        event.consume();
    }

    @Override
    public void onObjectSelected(ISheet sheet, InteractiveCanvasView view, ICanvasObject object)
    {
        // The button is disabled while the rollover, armed and pressed flags are cleared, then its
        // previous enabled state is restored. This leaves the button in a plain, unpressed look
        // after selection changes.
        AbstractButton button = (AbstractButton) getDecorativeComponent().getComponent();
        ButtonModel model = button.getModel();
        // smart reset
        boolean sn = button.isEnabled();
        button.setEnabled(false);
        model.setRollover(false);
        model.setArmed(false);
        model.setPressed(false);
        button.setEnabled(sn);
        consumeNext = false;
        super.onObjectSelected(sheet, view, object);
    }

    @Override
    public String getDefaultCursor()
    {
        return "ROLLOVER_CURSOR";
    }
}
