/*
 * Transparent overlay for a frame border that highlights scroll zones under the pointer and
 * scrolls when a zone is clicked. On mouse motion the pointer is measured against the panel
 * rectangle as changed by GeometryHelper.expand(bounds, -20.0). The result is a bit set of UP,
 * LEFT, DOWN and RIGHT, kept in hitZone, and a change triggers a repaint. paintComponent then
 * fills the matching 20-pixel edge strips in translucent gray and adds a direction icon. A click
 * passes the stored zone to FrameBorderController.scrollByDirection, and leaving the panel or
 * moving into its interior detaches it from the canvas.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import frame.FrameObjectImpl;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.InteractiveCanvasView;

class FrameControlsPanel extends JPanel {
    // Scroll zones, combined as bit flags
    private static final int UP = 2;
    private static final int LEFT = 4;
    private static final int DOWN = 8;
    private static final int RIGHT = 16;
    private static final int SCROLL_TO_ORIGIN = 32;

    /**
     * Last zone computed by getHitZone, 0 when there is none. paintComponent draws from it and a
     * click scrolls by it, so both use the state left by the latest motion event, not the click
     * position.
     */
    private int hitZone = 0;

    /**
     * Reused for every hit test and overwritten in place, first by updateBounds and then by the
     * expand call in getHitZone. Any reader needs updateBounds first to get the full panel size
     * back.
     */
    private transient Rectangle bounds = new Rectangle();

    private InteractiveCanvasView canvas;

    /**
     * Used for scrollByDirection and for the frame object whose space places the origin marker.
     */
    final FrameBorderController owner;
    
    FrameControlsPanel(FrameBorderController owner) {
        // With a null layout, no border and no opacity, only the zone painted in paintComponent
        // covers the canvas beneath.
        super(null);
        this.owner = owner;

        setBorder(null);
        setOpaque(false);

        // Enabling both masks makes AWT route events to processMouseEvent and
        // processMouseMotionEvent even when no listener is registered.
        this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        this.enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public void setCanvas(InteractiveCanvasView canvas) {
        this.canvas = canvas;
        // Resetting the zone means a panel reused on another canvas paints nothing until the
        // pointer moves.
        hitZone = 0;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Fresh bounds at origin 0,0 each time, since getHitZone hands this same rectangle to
        // GeometryHelper.expand.
        updateBounds();

        Icon scrollIcon = null;
        Area scrollZone = null;
        double scrollIconX = 0, scrollIconY = 0;
        // Each case builds the shaded Area and the icon's top-left corner. For RIGHT on a 200x100
        // panel with a 16x16 icon, the strip spans x 180 to 200 and the icon goes at x = 200 - 10
        // - 8 = 182, y = 50 - 8 = 42, centred in the strip. The arithmetic is int, so odd sizes
        // round down.
        switch (hitZone) {
        case RIGHT:
            scrollIcon = FrameBorderController.scrollRightIcon;
            scrollZone = new Area(new Rectangle2D.Double(bounds.x + bounds.width - 20,
                    bounds.y, 20.0, bounds.height));
            scrollIconX = bounds.x + bounds.width - 10
                    - scrollIcon.getIconWidth() / 2;
            scrollIconY = bounds.y + bounds.height / 2 - scrollIcon.getIconHeight() / 2;
            break;
        case LEFT:
            scrollIcon = FrameBorderController.scrollLeftIcon;
            scrollZone = new Area(new Rectangle2D.Double(bounds.x, bounds.y, 20.0,
                    bounds.height));
            scrollIconX = bounds.x + 10 - scrollIcon.getIconWidth() / 2;
            scrollIconY = bounds.y + bounds.height / 2 - scrollIcon.getIconHeight() / 2;
            break;
        case UP:
            scrollIcon = FrameBorderController.scrollUpIcon;
            scrollZone = new Area(new Rectangle2D.Double(bounds.x, bounds.y, bounds.width,
                    20.0));
            scrollIconX = bounds.x + bounds.width / 2 - scrollIcon.getIconWidth() / 2;
            scrollIconY = bounds.y + 10 - scrollIcon.getIconHeight() / 2;
            break;
        case DOWN:
            scrollIcon = FrameBorderController.scrollDownIcon;
            scrollZone = new Area(new Rectangle2D.Double(bounds.x, bounds.y + bounds.height
                    - 20, bounds.width, 20.0));
            scrollIconX = bounds.x + bounds.width / 2 - scrollIcon.getIconWidth() / 2;
            scrollIconY = bounds.y + bounds.height - 10 - scrollIcon.getIconHeight()
                    / 2;
            break;
        // Corner zones shade the union of two edge strips, an L shape along both edges, and centre
        // the icon 10 pixels in from that corner.
        case DOWN | RIGHT:
            scrollIcon = FrameBorderController.scrollDownRightIcon;
            scrollZone = new Area(new Rectangle2D.Double(bounds.x + bounds.width - 20,
                    bounds.y, 20.0, bounds.height));
            scrollZone.add(new Area(new Rectangle2D.Double(bounds.x, bounds.y + bounds.height
                    - 20, bounds.width, 20.0)));

            scrollIconX = bounds.x + bounds.width - 10 - scrollIcon.getIconWidth()
                    / 2;
            scrollIconY = bounds.y + bounds.height - 10 - scrollIcon.getIconHeight()
                    / 2;
            break;
        case DOWN | LEFT:
            scrollIcon = FrameBorderController.scrollDownLeftIcon;
            scrollZone = new Area(new Rectangle2D.Double(bounds.x, bounds.y + bounds.height
                    - 20, bounds.width, 20.0));
            scrollZone.add(new Area(new Rectangle2D.Double(bounds.x, bounds.y, 20.0,
                    bounds.height)));

            scrollIconX = bounds.x + 10 - scrollIcon.getIconWidth() / 2;
            scrollIconY = bounds.y + bounds.height - 10 - scrollIcon.getIconHeight()
                    / 2;
            break;
        case UP | RIGHT:
            scrollIcon = FrameBorderController.scrollUpRightIcon;
            scrollZone = new Area(new Rectangle2D.Double(bounds.x, bounds.y, bounds.width,
                    20.0));
            scrollZone.add(new Area(new Rectangle2D.Double(bounds.x + bounds.width
                    - 20, bounds.y, 20.0,
                    bounds.height)));

            scrollIconX = bounds.x + bounds.width - 10 - scrollIcon.getIconWidth()
                    / 2;
            scrollIconY = bounds.y + 10 - scrollIcon.getIconHeight() / 2;
            break;
        case UP | LEFT:
            scrollIcon = FrameBorderController.scrollUpLeftIcon;
            scrollZone = new Area(new Rectangle2D.Double(bounds.x, bounds.y, 20.0,
                    bounds.height));
            scrollZone.add(new Area(new Rectangle2D.Double(bounds.x, bounds.y, bounds.width,
                    20.0)));

            scrollIconY = bounds.y + 10 - scrollIcon.getIconHeight() / 2;
            scrollIconX = bounds.x + 10 - scrollIcon.getIconWidth() / 2;
            break;
        // Shades a 10x10 square around the frame's origin instead of an edge strip.
        case SCROLL_TO_ORIGIN:
            Rectangle2D homeZone = getAnchorRect();
            scrollZone = new Area(homeZone);
            scrollIcon = FrameBorderController.scrollDownLeftAltIcon;
            scrollIconX = homeZone.getX() + (homeZone.getWidth() - scrollIcon.getIconWidth()) / 2.0;
            scrollIconY = homeZone.getY() + (homeZone.getHeight() - scrollIcon.getIconHeight()) / 2.0;
            break;

        // Zone 0, and any combination without its own case, draws nothing.
        default:
            return;
        }

        // Every case above sets both scrollZone and scrollIcon, so neither is null here.
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(FrameBorderController.grayTransparentColor);
        g2.fill(scrollZone);
        scrollIcon.paintIcon(this, g, (int) scrollIconX, (int) scrollIconY);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        // super runs first so that registered motion listeners still see the event.
        super.processMouseMotionEvent(e);

        updateBounds();
        int newHitZone = getHitZone(e.getPoint());
        // A result of 0 covers both a pointer outside the panel and one in the interior that
        // passed every strip test, and either one removes the overlay.
        if (newHitZone <= 0) {
            canvas.detachComponent(this);
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);

        if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            // Uses the zone stored by the latest motion, and a click with no zone does nothing.
            if (hitZone > 0) {
                owner.scrollByDirection(hitZone);
            }
        } else if (e.getID() == MouseEvent.MOUSE_EXITED) {
            canvas.detachComponent(this);
        }
    }

    private void updateBounds() {
        // getBounds gives the position within the parent. Zeroing x and y moves the rectangle into
        // the panel's own coordinates, where mouse points are measured.
        this.getBounds(bounds);
        bounds.x = 0;
        bounds.y = 0;
    }

    public int getHitZone(Point2D hitPoint) {
        // The containment test runs on the full panel rectangle, before expand changes bounds in
        // place for computeZone.
        if (bounds.contains(hitPoint)) {
            GeometryHelper.expand(bounds, -20.0);

            int newHitZone = computeZone(hitPoint.getX(), hitPoint.getY());
            // Repainting only on a change means steady movement inside one strip does not redraw.
            if (newHitZone != hitZone) {
                hitZone = newHitZone;
                repaint();
            }

            return newHitZone;
        } else {
            return 0;
        }
    }

    /**
     * Order matters: each test sees only points the earlier tests rejected, so UP covers just the
     * x values between the corners. With bounds x 20 to 180 and y 20 to 80, point (10,50) falls
     * through to LEFT, (190,10) to UP | RIGHT and (100,90) to DOWN, while (100,50) matches nothing
     * and yields 0.
     */
    private int computeZone(double x, double y) {
        int currentZone;
        if (x <= bounds.getMinX() && y <= bounds.getMinY()) {
            currentZone = LEFT | UP;
        } else if (x <= bounds.getMaxX() && y <= bounds.getMinY()) {
            currentZone = UP;
        } else if (x >= bounds.getMaxX() && y <= bounds.getMinY()) {
            currentZone = UP | RIGHT;
        } else if (x >= bounds.getMaxX() && y <= bounds.getMaxY()) {
            currentZone = RIGHT;
        } else if (x >= bounds.getMaxX() && y >= bounds.getMaxY()) {
            currentZone = DOWN | RIGHT;
        } else if (x <= bounds.getMinX() && y >= bounds.getMaxY()) {
            currentZone = DOWN | LEFT;
        } else if (x <= bounds.getMaxX() && y >= bounds.getMaxY()) {
            currentZone = DOWN;
        } else if (x <= bounds.getMinX() && y <= bounds.getMaxY()) {
            currentZone = LEFT;
        } else {
            currentZone = 0;
        }

        return currentZone;
    }

    private Rectangle2D getAnchorRect() {
        // Maps logical Vector2D.ZERO to the screen through the frame's space, then from the canvas
        // component's coordinates into this panel's, truncating to whole pixels. The result is a
        // 10x10 square centred on that point.
        FrameObjectImpl frame = (FrameObjectImpl) owner.object;
        ISpace space = frame.getSpace();

        Point2D originScrep = space.toScreen(Vector2D.ZERO);

        Point origin = SwingUtilities.convertPoint(this.canvas.getComponent(), new Point((int) originScrep.getX(),
                (int) originScrep.getY()), this);
        return new Rectangle2D.Double(origin.x - 5.0,
                origin.y - 5.0, 10.0,
                10.0);
    }
}
