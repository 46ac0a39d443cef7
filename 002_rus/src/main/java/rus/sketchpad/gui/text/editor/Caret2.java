/*
 * Draws a blinking caret over a RawTextField and forwards editing and selection commands to a
 * CaretModel. After each change it restarts the blink and notifies change listeners. A Swing Timer
 * calls CaretBlinkListener, which flips the visible flag and repaints just the caret rectangle.
 * moveTo swaps in a new model from a layout hit test, so the model field is not final.
 */
package rus.sketchpad.gui.text.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Timer;
import javax.swing.event.ChangeListener;

import app.text.block.BlockElement;
import app.text.block.Metrics;
import app.text.block.Offset;
import app.text.block.Position2;
import app.text.block.View2;

import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RawTextField;
import rus.sketchpad.gui.text.TextElement;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.helpers.ChangeListenerList;

import javax.swing.UIManager;

/**
 * Implementation of blinking caret.
 *
 * Caret blinks at a particular rate (expressed in milliseconds.
 * i.e. a blinkRate of 500 would be 500 milliseconds on,
 * and 500 milliseconds off - 1Hz.
 *
 * Zero or negative indicates no blink.
 *
 * @see CaretModel
 */
public class Caret2 {

    protected final RawTextField editor;
    protected final TextElement toolkit;
    protected CaretModel cursorModel;
    protected boolean editable = true;
    private final ChangeListenerList listeners = new ChangeListenerList();
    // used internally to show/hide caret for blinkin effect
    transient boolean visible = true;
    private final ActionListener blinkListener;
    private int blinkRate = 500;
    private final Timer flasher;
    private static final Stroke CARET_STROKE = new BasicStroke(1.5f,
            BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);

    /**
     * Creates a caret for the specified <code>RawTextField</code>, controlling
     * a <code>CaretModel</code> obtained from the given <code>TextElement</code>.
     *
     * @param editor
     * @param toolkit
     */
    public Caret2(RawTextField editor, TextElement toolkit) {
        this.editor = editor;
        this.toolkit = toolkit;
        // caret starts at the beginning of the text
        this.cursorModel = toolkit.getModel().createView(editor)
                .getCursorAtStart();

        this.blinkListener = new CaretBlinkListener(this);
        // The timer is built with the default rate first, because setBlinkRate below reads and
        // updates this timer.
        this.flasher = new javax.swing.Timer(this.blinkRate, blinkListener);

        // blink rate from the look and feel, defaulting to the current one
        setBlinkRate(UIManager.get("TextArea.caretBlinkRate") instanceof Integer
                ? UIManager.getInt("TextArea.caretBlinkRate") : this.blinkRate);

        // Covers the case where the look-and-feel rate equals the default, because setBlinkRate
        // then returns without starting the timer.
        if (blinkRate > 0) {
            flasher.start();
        }
    }

    public boolean isEditable() {
        return this.editable;
    }

    public void setEditable(boolean editable) {

        this.editable = editable;
        // A read-only caret stops blinking and stays hidden, because visible follows editable.
        if (editable && blinkRate > 0) {
            flasher.start();
        } else {
            flasher.stop();
        }
        this.visible = editable;
    }

    private void restartBlink() {
        // After a move the caret shows at once and stays on for a full period before the next
        // toggle. A stopped timer (rate zero or negative, or not editable) is left alone.
        if (flasher.isRunning()) {
            flasher.setInitialDelay(blinkRate);
            flasher.restart();
            visible = true;
            repaintCaret();
        }
    }

    final void repaintCaret() {
        Rectangle r = getCaretBounds();
        // paintImmediately repaints only the caret rectangle, and does it at once instead of
        // queuing a repaint.
        editor.paintImmediately(r);
    }

    public void addChangeListener(ChangeListener l) {
        listeners.addListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.removeListener(l);
    }

    public void move(MovementCommand cmd, boolean isSelection) {
        // The flag is inverted. With AbstractCaretModel, a plain move (isSelection false) moves
        // the anchor along with the caret and collapses the selection, while a selecting move
        // leaves the anchor in place.
        cursorModel.move(cmd, !isSelection);
        notifyChanged();
        editor.repaint();
    }

    public void insert(String text) {
        if (editable) {
            cursorModel.insert(text);
            notifyChanged();
        }
    }

    public void moveLeft() {
        if (editable) {
            // keepAnchor false leaves the anchor behind while the caret steps one position.
            // deleteSelection then removes the span between them, so this deletes backward.
            // moveRight does the same forward.
            cursorModel.move(MovementCommand.LEFT, false);
            cursorModel.deleteSelection();
            notifyChanged();
        }
    }

    public void moveRight() {
        if (editable) {
            cursorModel.move(MovementCommand.RIGHT, false);
            cursorModel.deleteSelection();
            notifyChanged();
        }
    }

    public int[] getSelectionRange(BlockElement node) {
        return cursorModel.getSelectionRange(node);
    }

    public ColourFormat getSelectedFormat() {
        return cursorModel.getSelectedFormat();
    }

    public void autocomplete() {
        if (editable) {
            List items = cursorModel.getAutocompletionItems();
            Caret$AutocompletionList autocompletion = new Caret$AutocompletionList(this,
                    items, editor);

            // A completion is applied only when there is exactly one candidate.
            autocompletion.selectSingle();
            Object selected = autocompletion.getSelectedObject();
            if (null != selected) {
                cursorModel.applyCompletion(selected);
                notifyChanged();
            }
        }
    }

    public Position2 getPosition() {
        return cursorModel.getCaret(false);
    }

    /**
     * Gets the caret blink rate.
     *
     * @return the delay between blinks in milliseconds.
     */
    public int getBlinkRate() {
        return this.blinkRate;
    }

    /**
     * Sets the blink rate in milliseconds.
     *
     * @param delay
     *            the blink rate in milliseconds
     */
    public void setBlinkRate(int delay) {
        // Setting the same rate does nothing. Zero or negative stops the timer, and visibility
        // goes back to the editable state.
        if (delay != blinkRate) {
            blinkRate = delay;
            if (delay > 0) {
                flasher.setDelay(delay);
                if (!flasher.isRunning()) {
                    flasher.start();
                }
            } else {
                flasher.stop();
            }
            visible = editable;
        }
    }

    /**
     * Paints the caret.
     *
     * @param g
     *            The graphics context to draw the caret with
     */
    public void paint(Graphics2D g) {
        if (!editable) {
            return;
        }

        if (!visible) {
            return;
        }

        // Descends into a container so the line is drawn in the leaf element's view.
        Position2 cursor = cursorModel.getCaret(true);
        View2 view = cursor.element.createView(editor);

        Offset pos = view.getPointAt(cursor.offset);

        long height = view.getMetrics().height + view.getMetrics().depth;
        Rectangle r = view.getBounds();
        // Positions are in scaled points, so dividing by this factor gives pixels. Example: pos.x
        // 300 with zoom 20 gives 15 px past r.x, plus a 0.75 px nudge.
        long zoom = ScaleUtils.pixelToScaledPoints(g);
        g.setStroke(CARET_STROKE);
        g.setColor(Color.BLACK);
        double tune = 0.75;
        int x = (int) (r.x + tune + pos.x / zoom);
        // The line starts 3 px below the view top and ends 6 px above its full height plus depth.
        g.drawLine(x, r.y + 3, x, r.y + (int) (height / zoom) - 2 * 3);

    }

    protected Rectangle getCaretBounds() {
        Position2 cursor = cursorModel.getCaret(true);
        View2 view = cursor.element.createView(editor);
        Metrics metrics = view.getMetrics();
        Offset pos = view.getPointAt(cursor.offset);
        long height = metrics.height + metrics.depth;
        Rectangle r = view.getBounds();
        // No Graphics is at hand here, so null is passed for the conversion factor.
        long zoom = ScaleUtils.pixelToScaledPoints(null);
        // If the view has no bounds yet, an empty rectangle is returned and nothing gets
        // repainted.
        if (null == r) {
            return new Rectangle(0, 0, 0, 0);
        }
        int x = (int) (r.x + pos.x / zoom);
        // A 3 px wide strip centred on the caret x, widened by one pixel on each side so the round
        // stroke is covered.
        return new Rectangle(x - 1, r.y - 1, 3, (int) (r.y + (height / zoom)
                + 2));

    }

    public void moveTo(Point pt) {
        // The pixel point is scaled into layout units. The new model replaces the old one, so any
        // earlier selection is dropped.
        this.cursorModel = toolkit.getLayout(editor).getCursorAt(
                new Offset(
                        pt.x * ScaleUtils.pixelToScaledPoints(null),
                        pt.y * ScaleUtils.pixelToScaledPoints(null)));
        notifyChanged();
    }

    private void notifyChanged() {
        // The blink restarts before listeners fire, so they see the caret already visible.
        restartBlink();
        listeners.fireSourceChanged(this);
    }

    public CaretModel getAssociatedCursor() {
        return cursorModel;
    }
    
}
