package rus.sketchpad.gui.components.helpers;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.event.ChangeListener;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

/**
 * Caret that does nothing and is never shown.
 */
public class NullCaret implements Caret {

    /**
     * Every other method is a no-op or returns a fixed value. The text UI keeps no room for a
     * caret that is never shown, so a text sized to its content is laid out without wrapping.
     */
    public void install(JTextComponent c) {
        c.putClientProperty("caretWidth", 0);
    }

    public void deinstall(JTextComponent c) {
        c.putClientProperty("caretWidth", null);
    }

    public void paint(Graphics g) {}

    /**
     * Listeners are dropped, so no caret change events are ever fired.
     */
    public void addChangeListener(ChangeListener l) {}

    public void removeChangeListener(ChangeListener l) {}

    public boolean isVisible() {
        return false;
    }

    public void setVisible(boolean v) {}

    public boolean isSelectionVisible() {
        return false;
    }

    public void setSelectionVisible(boolean v) {}

    public void setMagicCaretPosition(Point p) {}

    public Point getMagicCaretPosition() {
        // A new point on each call, so callers can't change shared state through it.
        return new Point(0, 0);
    }

    public void setBlinkRate(int rate) {}

    public int getBlinkRate() {
        return 0;
    }

    /**
     * Dot and mark are both 0, so the selection is always empty at the start of the text.
     */
    public int getDot() {
        return 0;
    }

    public int getMark() {
        return 0;
    }

    public void setDot(int dot) {}

    public void moveDot(int dot) {}

}
