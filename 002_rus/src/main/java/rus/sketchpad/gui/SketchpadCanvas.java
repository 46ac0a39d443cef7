package rus.sketchpad.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.JLayeredPane;
import javax.swing.UIManager;

import rus.sketchpad.view.InteractiveCanvasView;

/**
 * The component the sheet is drawn on. Its view paints the background, grid, objects, trace and
 * selection rectangle; the canvas adds the text shown beside the mouse cursor. Its preferred size
 * is the size of the view's screen, and its layers hold the controls a view attaches.
 */
public class SketchpadCanvas extends JLayeredPane {
    private static final int CURSOR_TEXT_OFFSET = 16;
    private static final int CURSOR_TEXT_PADDING = 2;

    private InteractiveCanvasView view;
    private String cursorText;
    private Point cursorLocation;

    public SketchpadCanvas() {
        setOpaque(true);
    }

    public void setViewCanvas(InteractiveCanvasView view) {
        this.view = view;
        repaint();
    }

    /**
     * Shows text beside the cursor at location (canvas coordinates) until repaintCanvas.
     */
    public void showCursorAt(String text, Point location) {
        this.cursorText = text;
        this.cursorLocation = new Point(location);
        repaint();
    }

    /**
     * Clears the cursor text and repaints the whole canvas.
     */
    public void repaintCanvas() {
        cursorText = null;
        cursorLocation = null;
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        if (view == null || isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        final Rectangle2D screen = view.getScreen();
        return new Dimension((int) Math.ceil(screen.getWidth()), (int) Math.ceil(screen.getHeight()));
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (view == null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            return;
        }
        view.paint(g);
        if (cursorText != null) {
            paintCursorText(g);
        }
    }

    private void paintCursorText(Graphics g) {
        final Font font = UIManager.getFont("ToolTip.font");
        final FontMetrics metrics = g.getFontMetrics(font);
        final int x = cursorLocation.x + CURSOR_TEXT_OFFSET;
        final int y = cursorLocation.y + CURSOR_TEXT_OFFSET;
        final int width = metrics.stringWidth(cursorText) + 2 * CURSOR_TEXT_PADDING;
        final int height = metrics.getHeight() + 2 * CURSOR_TEXT_PADDING;
        g.setColor(UIManager.getColor("ToolTip.background"));
        g.fillRect(x, y, width, height);
        g.setColor(UIManager.getColor("ToolTip.foreground"));
        g.drawRect(x, y, width - 1, height - 1);
        g.setFont(font);
        g.drawString(cursorText, x + CURSOR_TEXT_PADDING, y + CURSOR_TEXT_PADDING + metrics.getAscent());
    }
}
