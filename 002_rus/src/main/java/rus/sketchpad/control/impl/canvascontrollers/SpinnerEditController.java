/*
 * Lets the user edit a numeric parameter object in place by laying a live JSpinner over the
 * object's drawn spinner. A left-button release inside the object calls startEditing. startEditing
 * copies the model and look, attaches a transparent overlay panel to the view, forwards the click
 * and focuses the text field. While editing, mouse events on the canvas are ignored, and key
 * events go to the live spinner. Each value change adds a SetValueCommand to the current
 * transaction. Editing ends on selection change, where the transaction is committed, on object
 * action, or on a press on the overlay outside the spinner.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import command.SetValueCommand;
import command.Transaction;
import rus.sketchpad.control.MouseEventUtils;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.components.DoubleSpinner;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.impl.decorative.components.Border2;
import rus.sketchpad.model.impl.decorative.components.ParameterComponent;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.InteractiveCanvasView;

public class SpinnerEditController extends ComponentResizeController implements ChangeListener
{
    private static final Log log = LogFactory.getLog(ButtonController.class);
    /**
     * Shown while the pointer is over the spinner's text field. The rest of the object uses the
     * selection cursor.
     */
    private static final Cursor textCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);

    private boolean dispatchStarted = false;
    private boolean consumeNext = false;

    /**
     * True from the end of startEditing until finishEditing or onObjectAction. It gates the mouse,
     * key and change handlers.
     */
    private boolean editing = false;
    /**
     * Transparent overlay with a null layout. It is sized to the whole view and holds the live
     * spinner at an absolute position.
     */
    final JPanel panel = new JPanel();
    /**
     * Editing spinner that mimics the object's own spinner. It receives a fresh SpinnerNumberModel
     * each time editing starts.
     */
    private final JSpinner spinner = new JSpinner();
    /**
     * Registered on the panel, so a press on the overlay outside the spinner ends editing.
     */
    private MouseAdapter spinnerMouseListener = new SpinnerPressListener(this);

    public SpinnerEditController(ICanvasObjectFactory factory, ParameterComponent object)
    {
        super(factory, object);
        panel.setLayout(null);
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder());
        panel.add(spinner);
        panel.addMouseListener(spinnerMouseListener);
    }

    /**
     * The point is shifted into the inner rectangle's coordinates, then into the spinner's
     * coordinates. For example, with the inner rectangle at (100,50), the point (130,60) becomes
     * (30,10). With spinner bounds starting at (20,5), the text-field test uses (10,5).
     */
    @Override
    protected void resetCursor(MouseEvent event)
    {
        if (event == null)
        {
            super.resetCursor(event);
            return;
        }

        Border2 border = getComponentBorder();
        JSpinner spinner = ((ParameterComponent) object).getSpinner();
        Rectangle spinnerBounds = spinner.getBounds();
        Rectangle editorBounds = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().getBounds();
        Rectangle2D innerRect = border.getInnerRectangle();
        Point p = event.getPoint();
        double px = p.getX() - innerRect.getX();
        double py = p.getY() - innerRect.getY();

        if (spinnerBounds.contains(px, py))
        {
            // inside component
            if (editorBounds.contains((px) - spinnerBounds.getX(), (py) - spinnerBounds.getY()))
            {
                // in editor
                activeCanvas.setCursor(textCursor);
            }
            else
            {
                // not in editor
                activeCanvas.setCursor("SINGLESELECTION_CURSOR");
            }
        }
        else
        {
            // outside component
            activeCanvas.setCursor("SINGLESELECTION_CURSOR");
        }
    }

    @Override
    public void mouseReleased(ISheet sheet, InteractiveCanvasView view, MouseEvent event, boolean unmodified)
    {
        super.mouseReleased(sheet, view, event, unmodified);

        // The left-button release inside the inner area both keeps the object fixed and starts
        // editing. A later release while already editing does not restart it.
        if (getComponentBorder().containsInner(event.getPoint()) && MouseEventUtils.isLeftButton(event))
        {
            // fix object if left button clicked and mouse enter object
            mousePressed = true;

            if (!editing)
            {
                startEditing(view, event);
            }
        }
    }

    private void startEditing(InteractiveCanvasView view, MouseEvent event)
    {
        Border2 border = getComponentBorder();
        ParameterComponent ic = (ParameterComponent) object;
        JSpinner spinner = ic.getSpinner();
        // The range is unbounded, so only the step size and fraction digits limit the values that
        // can be entered.
        SpinnerNumberModel model = new SpinnerNumberModel(ic.getValue(), Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY, ic.getStepSize());
        this.spinner.setModel(model);
        DoubleSpinner.setFractionDigits(this.spinner, ic.getFractionDigits());
        // The value is set before the change listener is added, so setting up the spinner records
        // no SetValueCommand.
        this.spinner.setValue(ic.getValue());
        ParameterComponent.setFontInSpinner(spinner.getFont(), this.spinner);
        this.spinner.setBorder(spinner.getBorder());
        this.spinner.setForeground(spinner.getForeground());
        this.spinner.setBackground(spinner.getBackground());
        Rectangle cbounds = spinner.getBounds();
        Rectangle2D arbox = border.getInnerRectangle();

        // base panel
        view.attachComponent(panel);

        // put spinner exactly where the object's spinner is located
        Point loc = SwingUtilities.convertPoint(view.getComponent(), (int) (arbox.getX() + cbounds.getX()),
            (int) (arbox.getY() + cbounds.getY()), panel.getParent());
        // The panel covers the whole view at its origin, so the converted location places the live
        // spinner exactly over the drawn one.
        panel.setLocation(0, 0);
        panel.setSize(view.getComponent().getSize());
        this.spinner.setLocation(loc);
        updateSize();

        // let spinner process event properly
        MouseEvent transEvent = SwingUtilities.convertMouseEvent(view.getComponent(), event, this.spinner);
        // The triggering click is replayed on the live spinner, so a press on an arrow button or
        // the text field takes effect at once.
        this.spinner.dispatchEvent(transEvent);

        this.spinner.addChangeListener(this);
        this.editing = true;

        // request focus to component editor
        ((JSpinner.DefaultEditor) this.spinner.getEditor()).getTextField().requestFocus();
    }

    // sets size of spinner according to size of a spinner object
    final void updateSize()
    {
        ParameterComponent ic = (ParameterComponent) object;
        JSpinner spinner = ic.getSpinner();
        Dimension dim = spinner.getSize();
        this.spinner.setSize(dim);
        panel.validate();
    }

    /**
     * Always detaches the panel. Only while editing does it parse pending text and add a final
     * SetValueCommand. If the text cannot be parsed, the spinner's last valid value is used. The
     * command is only added to the transaction here; onObjectSelected commits it. A second call
     * only detaches the panel again.
     */
    final void finishEditing(InteractiveCanvasView view)
    {
        view.detachComponent(panel);
        ParameterComponent ic = (ParameterComponent) object;

        if (editing)
        {
            // commit editings
            Transaction t = beginTransaction();

            try
            {
                spinner.commitEdit();
            }
            catch (ParseException e)
            {
                // ignored
            }

            // commit to model
            t.addCommand(new SetValueCommand(ic, "value", spinner.getValue()));
        }

        editing = false;
        spinner.removeChangeListener(this);
    }

    /**
     * While editing, canvas drags, clicks and presses are ignored, so the object cannot be moved
     * or reselected under the live spinner.
     */
    @Override
    public void mouseDragged(ISheet sheet, InteractiveCanvasView view, MouseEvent event, boolean unmodified)
    {
        if (!editing)
        {
            super.mouseDragged(sheet, view, event, unmodified);
        }
    }

    @Override
    public void mouseClicked(ISheet sheet, InteractiveCanvasView view, MouseEvent event, boolean unmodified)
    {
        if (!editing)
        {
            super.mouseClicked(sheet, view, event, unmodified);
        }
    }

    @Override
    public void mousePressed(ISheet sheet, InteractiveCanvasView view, MouseEvent event, boolean unmodified)
    {
        if (!editing)
        {
            super.mousePressed(sheet, view, event, unmodified);

            if (consumeNext)
            {
                event.consume();
                consumeNext = false;
            }
        }
    }

    @Override
    public void onObjectAction(ISheet sheet, InteractiveCanvasView view, ICanvasObject object,
                               Transaction actionTransaction)
    {
        // Clears editing and detaches the panel without writing the value.
        super.onObjectAction(sheet, view, object, actionTransaction);
        consumeNext = false;
        editing = false;
        spinner.removeChangeListener(this);
        view.detachComponent(panel);
    }

    @Override
    public void onObjectSelected(ISheet sheet, InteractiveCanvasView view, ICanvasObject object)
    {
        consumeNext = false;
        // finishEditing must run before commitWithName, so the final value command is part of the
        // transaction being committed.
        finishEditing(view);
        commitWithName(ResourceManager.formatForObjects("undo.parameter.set-value", this.object));
        super.onObjectSelected(sheet, view, object);
    }

    @Override
    public void keyPressed(ISheet sheet, CanvasView canvas, KeyEvent event, boolean unmodified)
    {
        // Focus is requested before dispatching, so the key event lands on the spinner rather than
        // the canvas.
        if (editing)
        {
            spinner.requestFocus();
            spinner.dispatchEvent(event);
        }
        else
        {
            super.keyPressed(sheet, canvas, event, unmodified);
        }
    }

    @Override
    public void keyReleased(ISheet sheet, CanvasView canvas, KeyEvent event, boolean unmodified)
    {
        if (editing)
        {
            spinner.requestFocus();
            spinner.dispatchEvent(event);
        }
        else
        {
            super.keyReleased(sheet, canvas, event, unmodified);
        }
    }

    @Override
    public void keyTyped(ISheet sheet, CanvasView canvas, KeyEvent event, boolean unmodified)
    {
        if (editing)
        {
            spinner.requestFocus();
            spinner.dispatchEvent(event);
        }
        else
        {
            super.keyTyped(sheet, canvas, event, unmodified);
        }
    }

    /**
     * Every change records a value command straight away. The resize is queued with invokeLater,
     * so it runs after the current event handling has finished.
     */
    public void stateChanged(ChangeEvent e)
    {
        if (editing)
        {
            updateValue();
            SwingUtilities.invokeLater(new UpdateSizeTask(this));
        }
    }

    private void updateValue()
    {
        Transaction t = beginTransaction();
        t.addCommand(new SetValueCommand(object, "value", spinner.getValue()));
    }

    @Override
    protected void dispatchEvent(MouseEvent event)
    {
        if (!dispatchStarted)
        {
            dispatchStarted = true;
        }

        super.dispatchEvent(event);
        // cancel
        event.consume();
    }

    @Override
    public String getDefaultCursor()
    {
        return "DEFAULT_CURSOR";
    }
}
