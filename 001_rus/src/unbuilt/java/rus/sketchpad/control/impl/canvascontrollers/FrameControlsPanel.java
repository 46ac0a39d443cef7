/*
 * Draws a transparent overlay over a frame object that highlights the edge band, corner or
 * rotation handle under the mouse and forwards clicks on it to the owning FrameObjectController.
 * Motion events run hitTest, which stores a region code in hoverRegion and repaints when it
 * changes; paintComponent then fills that region and draws its icon. The panel removes itself from
 * the canvas overlays when the pointer leaves or rests on no region. setCanvas must come before
 * mouse events arrive, because removeOverlay and computeHandleRect both use canvas.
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

import frame.FrameObject;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.SketchCanvas;

class FrameControlsPanel extends JPanel{
	private int hoverRegion = 0;
    /**
     * A scratch rectangle reused by every step: updateBounds resets it to the panel's own size at
     * the origin, and hitTest then adjusts it in place.
     */
    private transient Rectangle bounds = new Rectangle();
	private SketchCanvas canvas;

	final FrameObjectController owner;
	
	FrameControlsPanel(FrameObjectController owner) {
		super(null);
		this.owner=owner;

		setBorder(null);
		setOpaque(false);
		// With these masks enabled, AWT calls processMouseEvent and processMouseMotionEvent even
		// though no listeners are registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);

	}

	public void setCanvas(SketchCanvas canvas){
		this.canvas = canvas;
		hoverRegion = 0;
	}

	@Override
	protected void paintComponent(Graphics g){
		// hitTest leaves bounds adjusted, so it is reset to the full panel size before the
		// 20-pixel bands are painted along the panel's edges.
		updateBounds();

		Icon icon;
		Area area;
		double x;
		double y;

		// regions: 2 N, 4 W, 6 NW, 8 S, 12 SW, 16 E, 18 NE, 24 SE, 32 rotation handle
		switch(hoverRegion){
		// A corner fills the union of its two adjoining bands, an L shape, and centres the icon 10
		// pixels in from both edges, the middle of each band; for example, a 16-pixel icon in NW
		// lands at (2, 2).
		case 6:
			area = new Area(new Rectangle2D.Double(bounds.x, bounds.y,
					20.0, bounds.height));
			area.add(new Area(new Rectangle2D.Double(bounds.x, bounds.y,
					bounds.width, 20.0)));
			icon = FrameObjectController.ICON_NW;
			y = bounds.y + 10 - icon.getIconHeight() / 2;
			x = bounds.x + 10 - icon.getIconWidth() / 2;
			break;
		case 2:
			area = new Area(new Rectangle2D.Double(bounds.x, bounds.y,
					bounds.width, 20.0));
			icon = FrameObjectController.ICON_N;
			y = bounds.y + 10 - icon.getIconHeight() / 2;
			x = bounds.x + bounds.width / 2 - icon.getIconWidth() / 2;
			break;
		case 18:
			area = new Area(new Rectangle2D.Double(bounds.x, bounds.y,
					bounds.width, 20.0));
			area.add(new Area(new Rectangle2D.Double(bounds.x + bounds.width
					- 20, bounds.y, 20.0, bounds.height)));
			icon = FrameObjectController.ICON_NE;
			y = bounds.y + 10 - icon.getIconHeight() / 2;
			x = bounds.x + bounds.width - 10 - icon.getIconWidth() / 2;
			break;
		case 16:
			area = new Area(new Rectangle2D.Double(bounds.x + bounds.width
					- 20, bounds.y, 20.0, bounds.height));
			icon = FrameObjectController.ICON_E;
			y = bounds.y + bounds.height / 2 - icon.getIconHeight() / 2;
			x = bounds.x + bounds.width - 10 - icon.getIconWidth() / 2;
			break;
		case 24:
			area = new Area(new Rectangle2D.Double(bounds.x + bounds.width
					- 20, bounds.y, 20.0, bounds.height));
			area.add(new Area(new Rectangle2D.Double(bounds.x, bounds.y
					+ bounds.height - 20, bounds.width, 20.0)));
			icon = FrameObjectController.ICON_SE;
			y = bounds.y + bounds.height - 10 - icon.getIconHeight() / 2;
			x = bounds.x + bounds.width - 10 - icon.getIconWidth() / 2;
			break;
		case 8:
			area = new Area(new Rectangle2D.Double(bounds.x, bounds.y
					+ bounds.height - 20, bounds.width, 20.0));
			icon = FrameObjectController.ICON_S;
			y = bounds.y + bounds.height - 10 - icon.getIconHeight() / 2;
			x = bounds.x + bounds.width / 2 - icon.getIconWidth() / 2;
			break;
		case 12:
			area = new Area(new Rectangle2D.Double(bounds.x, bounds.y
					+ bounds.height - 20, bounds.width, 20.0));
			area.add(new Area(new Rectangle2D.Double(bounds.x, bounds.y,
					20.0, bounds.height)));
			icon = FrameObjectController.ICON_SW;
			y = bounds.y + bounds.height - 10 - icon.getIconHeight() / 2;
			x = bounds.x + 10 - icon.getIconWidth() / 2;
			break;
		case 4:
			area = new Area(new Rectangle2D.Double(bounds.x, bounds.y,
					20.0, bounds.height));
			icon = FrameObjectController.ICON_W;
			y = bounds.y + bounds.height / 2 - icon.getIconHeight() / 2;
			x = bounds.x + 10 - icon.getIconWidth() / 2;
			break;

		case 32:
			Rectangle2D rect = computeHandleRect();
			area = new Area(rect);
			icon = FrameObjectController.ICON_ROTATION;
			x = rect.getX() + (rect.getWidth() - icon.getIconWidth()) / 2.0;
			y = rect.getY() + (rect.getHeight() - icon.getIconHeight()) / 2.0;
			break;
		default:
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(FrameObjectController.HIGHLIGHT_COLOR);
		g2d.fill(area);
		icon.paintIcon(this, g, (int) x, (int) y);
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e){
		super.processMouseMotionEvent(e);
		updateBounds();
		// A point outside the panel or in the unhighlighted interior gives 0, which takes the
		// overlay off the canvas.
		if(hitTest(e.getPoint()) <= 0){
			canvas.removeOverlay(this);
		}
	}

	@Override
	protected void processMouseEvent(MouseEvent e){
		super.processMouseEvent(e);

		if(e.getID() == MouseEvent.MOUSE_CLICKED){
			// A click acts on the region last set by a motion event, not on a fresh hit test.
			if(hoverRegion > 0) owner.regionPressed(hoverRegion);
		} else if(e.getID() == MouseEvent.MOUSE_EXITED){
            canvas.removeOverlay(this);
		}
	}

	private void updateBounds(){
		getBounds(bounds);
		// getBounds gives the position in the parent; zeroing it puts bounds in the panel's own
		// coordinates, the same ones MouseEvent.getPoint uses.
		bounds.x = 0;
		bounds.y = 0;
	}

	public int hitTest(Point2D p){
		if(bounds.contains(p)){
			// From here on bounds is the adjusted rectangle that regionAt compares against, and
			// updateBounds must run again before its next use.
			GeometryUtils.grow(bounds, -20.0);

			// The rotation handle is checked first, so it wins over any band it overlaps.
			int newRegion = computeHandleRect().contains(p) ? 32 : regionAt(p.getX(), p.getY());
			if(newRegion != hoverRegion){
				hoverRegion = newRegion;
				repaint();
 			}
			return hoverRegion;
		}
		return 0;
	}

	private int regionAt(double x, double y){
		int region = 0;

		// The checks run in order and the first match wins. For example, with adjusted bounds x
		// 20..80 and y 20..40, point (90, 10) fails NW and N and gets 18, (10, 30) gets 4, and an
		// interior point such as (50, 30) gives 0.
		if(x <= bounds.getMinX() && y <= bounds.getMinY()) region = 6;
		else if(x <= bounds.getMaxX() && y <= bounds.getMinY()) region = 2;
		else if(x >= bounds.getMaxX() && y <= bounds.getMinY()) region = 18;
		else if(x >= bounds.getMaxX() && y <= bounds.getMaxY()) region = 16;
		else if(x >= bounds.getMaxX() && y >= bounds.getMaxY()) region = 24;
		else if(x <= bounds.getMinX() && y >= bounds.getMaxY()) region = 12;
		else if(x <= bounds.getMaxX() && y >= bounds.getMaxY()) region = 8;
		else if(x <= bounds.getMinX() && y <= bounds.getMaxY()) region = 4;

		return region;
	}

	private Rectangle2D computeHandleRect(){
		// Maps the frame's zero vector through its space, then converts the result from the canvas
		// component's coordinates into this panel's.
		Point2D rp = ((FrameObject) owner.object).getSpace().toScreen(Vector2D.ZERO);
		Point hp = SwingUtilities.convertPoint(canvas.getComponent(),
				new Point((int) rp.getX(), (int) rp.getY()), this);
		// A 10-by-10 square centred on that point; for example, (40, 30) gives x 35..45 and y
		// 25..35.
		return new Rectangle2D.Double(hp.x - 5, hp.y - 5, 10, 10);
	}
}
