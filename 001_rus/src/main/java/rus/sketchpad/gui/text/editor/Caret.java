/*
 * Draws and drives the text cursor of a RawTextField. Movement and editing calls are forwarded to
 * a CaretModel obtained from the editor kit, and each call that changes the model ends in refresh,
 * which restarts the blink and notifies change listeners. A Swing Timer calls BlinkListener, which
 * toggles visible and repaints only the rectangle from getCaretBounds, while paint draws the caret
 * as a black vertical line at the model's normalized position. While the caret is not editable the
 * timer stops, nothing is drawn, and insert, delete and completion calls do nothing. moveToPoint
 * swaps in a new model that the layout builds for a clicked point.
 */
package rus.sketchpad.gui.text.editor;

import layout.BoxDimensions;
import layout.CachedView;
import layout.CaretPosition;
import layout.FormulaNode;
import layout.ScaledPoint;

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

import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RawTextField;
import rus.sketchpad.gui.text.TextEditorKit;
import rus.sketchpad.gui.text.format.TextAttributes;
import rus.sketchpad.helpers.ChangeListenerList;

import sun.swing.DefaultLookup;

public class Caret
    {
        protected final RawTextField editor;
        protected final TextEditorKit editorKit;
        protected CaretModel model;
        protected boolean editable = true;
        /**
         * Stroke 1.5 wide with round caps (cap 1) and miter joins (join 0), shared by all carets.
         */
        private static final Stroke caretStroke = new BasicStroke(1.5F , 1 , 0);
        private final ChangeListenerList listeners = new ChangeListenerList();
        /**
         * Current blink phase; BlinkListener flips it, and paint draws nothing while it is false.
         */
        transient boolean visible = true;
        private final ActionListener blinkListener = new BlinkListener(this);
        /**
         * Blink period in milliseconds, as Swing Timer delays are; zero or less stops blinking.
         */
        private int blinkRate = 500;
        private final Timer flasher;

        public Caret(RawTextField editor , TextEditorKit editorKit)
          {
            // The timer is built with the default rate first, because setBlinkRate below only
            // touches the timer when the looked-up rate differs from the current one.
            flasher = new Timer(blinkRate , blinkListener);
            this.editor = editor;
            this.editorKit = editorKit;
            model = editorKit.getModel().forEditor(editor).createCaretModel();
            // Takes the look-and-feel's text-area blink rate for this editor, falling back to the
            // current 500.
            setBlinkRate(DefaultLookup.getInt(editor , editor.getUI() , "TextArea.caretBlinkRate" , blinkRate));
            flasher.start();
          }

        public boolean isEditable()
          {
            return editable;
          }

        public void setEditable(boolean editable)
          {
            this.editable = editable;

            if(editable)
              {
                flasher.start();
              }

            else
              {
                flasher.stop();
              }

            // A non-editable caret is hidden outright; making it editable shows it at once instead
            // of waiting for the next tick.
            visible = editable;
          }

        private void resetBlink()
          {
            if(flasher.isRunning())
              {
                // Restarting with a full initial delay keeps the caret shown for one whole period
                // after each change, e.g. 500 ms after a keystroke, instead of letting it vanish
                // at a tick that was already due.
                flasher.setInitialDelay(blinkRate);
                flasher.restart();
                visible = true;
                repaintCaret();
              }
          }

        final void repaintCaret()
          {
            Rectangle rectangle = getCaretBounds();
            // Paints just the caret strip synchronously, so a blink does not repaint the whole
            // editor.
            editor.paintImmediately(rectangle);
          }

        public void addChangeListener(ChangeListener listener)
          {
            listeners.addListener(listener);
          }

        public void removeChangeListener(ChangeListener listener)
          {
            listeners.removeListener(listener);
          }

        public void moveCaret(MovementCommand command , boolean editable)
          {
            // The flag is passed inverted as the model's reset flag: false collapses the selection
            // onto the new position, and true moves only the caret end, so the selection is
            // extended.
            model.moveCaret(command , !editable);
            refresh();
            // The whole editor is repainted because the selection may have changed along with the
            // caret.
            editor.repaint();
          }

        public void insert(String string)
          {
            if(editable)
              {
                model.insert(string);
                refresh();
              }
          }

        // Deletes the character before the caret.
        public void moveLeft()
          {
            if(editable)
              {
                // Stepping left without a reset keeps the other end in place, so a collapsed caret
                // becomes a one-character selection, which is then removed; an existing selection
                // is first extended by one step.
                model.moveCaret(MovementCommand.LEFT , false);
                model.removeSelectedElements();
                refresh();
              }
          }

        // Deletes the character after the caret.
        public void moveRight()
          {
            if(editable)
              {
                // Mirror of moveLeft: the one-step rightward selection is what
                // removeSelectedElements deletes.
                model.moveCaret(MovementCommand.RIGHT , false);
                model.removeSelectedElements();
                refresh();
              }
          }

        public int[] getSelectionSpan(FormulaNode element)
          {
            return model.getSelectionSpan(element);
          }

        public TextAttributes getAttributes()
          {
            return model.getAttributes();
          }

        public void autocomplete()
          {
            if(editable)
              {
                List items = model.getAutocompletionItems();
                // The list picks an item only when there is exactly one candidate; with none or
                // several, selected stays null and the model is left unchanged.
                Caret$AutocompletionList autocompletionList = new Caret$AutocompletionList(this , items , editor);
                autocompletionList.selectIfSingle();
                Object selected = autocompletionList.getSelectedObject();

                if(null != selected)
                  {
                    model.applyCompletion(selected);
                    refresh();
                  }
              }
          }

        public CaretPosition getPosition()
          {
            // Returns the caret end as stored, without resolving it into a composite element.
            return model.getPosition(false);
          }

        public int getBlinkRate()
          {
            return blinkRate;
          }

        public void setBlinkRate(int blinkRate)
          {
            if(blinkRate != this.blinkRate)
              {
                this.blinkRate = blinkRate;

                // A positive rate becomes the timer period; zero or less stops the timer, which
                // also makes resetBlink do nothing.
                if(blinkRate > 0)
                  {
                    flasher.setDelay(blinkRate);

                    if(!flasher.isRunning())
                      {
                        flasher.start();
                      }
                  }

                else
                  {
                    flasher.stop();
                  }

                // The caret is shown again if editable, so a rate change does not leave it hidden
                // mid-blink.
                visible = editable;
              }
          }

        public void paint(Graphics2D g)
          {
            if(!editable)
              {
                return;
              }

            if(!visible)
              {
                return;
              }

            // The position is normalized, so a caret on a composite element is drawn in the inner
            // element it resolves to.
            CaretPosition caretPosition = model.getPosition(true);
            CachedView cachedView = caretPosition.element.getCachedView(editor);
            ScaledPoint caretLocation = cachedView.getOffsetLocation(caretPosition.offset);
            long height = cachedView.getDimensions().height + cachedView.getDimensions().depth;
            Rectangle cellSpan = cachedView.getBounds();
            // Scaled points per pixel for this graphics context; layout values are divided by it
            // to get pixels.
            long scale = ScaleUtils.pixelToScaledPoints(g);
            g.setStroke(caretStroke);
            g.setColor(Color.BLACK);
            int location = (int)(cellSpan.x + caretLocation.x / scale + 0.75D);
            // The line starts 3 px below the top and ends 6 px above the box's height plus depth;
            // e.g. a box 20 px tall at y 10 gives a line from 13 to 24.
            g.drawLine(location , cellSpan.y + 3 , location , cellSpan.y + (int)(height / scale) - 6);
          }

        protected Rectangle getCaretBounds()
          {
            CaretPosition caretPosition = model.getPosition(true);
            CachedView cachedView = caretPosition.element.getCachedView(editor);
            BoxDimensions caretSize = cachedView.getDimensions();
            ScaledPoint caretLocation = cachedView.getOffsetLocation(caretPosition.offset);
            long height = caretSize.height + caretSize.depth;
            Rectangle cellSpan = cachedView.getBounds();
            // Unlike paint, this asks for the scale without a graphics context.
            long scale = ScaleUtils.pixelToScaledPoints(null);

            // With no bounds there is nothing to repaint, so an empty rectangle is returned.
            if(null == cellSpan)
              {
                return new Rectangle(0 , 0 , 0 , 0);
              }

            int location = (int)(cellSpan.x + caretLocation.x / scale);
            // The strip is 3 px wide, one pixel on each side of the caret x, and starts 1 px above
            // the box.
            return new Rectangle(location - 1 , cellSpan.y - 1 , 3 , (int)(cellSpan.y + height / scale + 2L));
          }

        public void moveToPoint(Point location)
          {
            // The pixel point is converted to scaled points, and the layout builds a fresh model
            // there; the previous model and its selection are dropped.
            model = editorKit.getLayout(editor).caretModelAt(new ScaledPoint(location.x * ScaleUtils.pixelToScaledPoints(null) , location.y * ScaleUtils.pixelToScaledPoints(null)));
            refresh();
          }

        private void refresh()
          {
            resetBlink();
            listeners.fireSourceChanged(this);
          }

        public CaretModel getAssociatedCursor()
          {
            return model;
          }
    }
