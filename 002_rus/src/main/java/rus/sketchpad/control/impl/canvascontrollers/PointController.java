/*
 * Hit-tests point objects and builds their popup menu. The rectangle test checks whether the
 * point's logical position lies inside. The distance is measured in screen pixels from the drawn
 * marker's outline, whose shape depends on the point type, and carries proximity class 1. The menu
 * adds point styles, and an unbind command unless the point's glue is an EmptyPointGlue.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import static java.lang.Math.abs;
import static java.lang.Math.max;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPopupMenu;

import glue.EmptyPointGlue;
import glue.GlueHost;
import glue.PointFactory;
import org.pietschy.command.CommandManager;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.styles.PointStyle;

public class PointController  extends BaseCanvasController {
	public static final int PROXIMITY_CLASS = 1;

	public PointController(PointFactory factory, GlueHost object) {
		super(factory, object);
	}

	@Override
	public boolean intersectsLogicalRect(ISheet sheet,
			InteractiveCanvasView base, Rectangle2D rect) {
		Vector2D c = ((GlueHost) object).getVector();
		return rect.contains(c.x, c.y);
	}

	/**
	 * Overrides getDistance itself, so no logical-to-screen scaling is applied; the marker is
	 * measured directly in pixels.
	 */
	@Override
	public ProximityKey getDistance(ISheet sheet, InteractiveCanvasView base,
			Point p) {
		PointStyle pointStyle = (PointStyle) ((GlueHost) object).getStyle();
		// Negative values, meaning the cursor is inside the marker, become 0, so any point inside
		// counts as a direct hit.
		return new ProximityKey(max(distanceToPoint(p, pointStyle), 0.0),
				PROXIMITY_CLASS);
	}

	public int getProximityClass() {
		return PROXIMITY_CLASS;
	}

	private double distanceToPoint(Point2D p, PointStyle pointStyle) {
		int pointSize = pointStyle.getSize();
		Point2D pointLocation = getSpace().toScreen(
				((GlueHost) object).getVector());
		double distance;
		PointType pointType = pointStyle.getPointType();
		if (pointType == PointType.DOT) {
			distance = pointLocation.distance(p);
		} else if (pointType == PointType.CIRCLE) {
			// Distance from a ring of radius pointSize: 7 pixels from the center with size 5 gives
			// 2.
			distance = pointLocation.distance(p) - pointSize;
		} else if (pointType == PointType.CROSS) {
			double dx = abs(pointLocation.getX() - p.getX());
			double dy = abs(pointLocation.getY() - p.getY());
			if (dx > dy) {
				// The cross is measured from its arm along the longer axis: dx 10, dy 2 and size 5
				// give max(2, 5) = 5.
				distance = max(dy, dx - pointSize);
			} else {
				distance = max(dx, dy - pointSize);
			}
		} else if (pointType == PointType.ROMBIC) {
			double dx = abs(pointLocation.getX() - p.getX());
			double dy = abs(pointLocation.getY() - p.getY());
			// Diamond with half-diagonal pointSize, using the sum of the axis distances.
			distance = dx + dy - pointSize;
		} else if (pointType == PointType.SQUARE) {
			double dx = abs(pointLocation.getX() - p.getX());
			double dy = abs(pointLocation.getY() - p.getY());
			// Square with half-side pointSize, using the larger axis distance.
			distance = max(dx, dy) - pointSize;
		} else {
			throw new IllegalArgumentException("Unknown pointType:" + pointType);
		}
		return distance;
	}

	@Override
	public void fillPopupMenu(ISheet sheet, InteractiveCanvasView base,
			MouseEvent e, JPopupMenu popupMenu) {
		super.fillPopupMenu(sheet, base, e, popupMenu);
		CommandManager commandManager = sheet.getWorkbook().getApplication()
				.getViewManager().getCommandManager();
		popupMenu.add(commandManager.getGroup("point-styles-group").createMenuItem());

		if (((GlueHost) object).getGlue() instanceof EmptyPointGlue) {
			return;
		} else {
			popupMenu.add(commandManager.getCommand("unbind-point").createMenuItem());
		}

	}
}
