/*
 * Draws line objects and reports their screen bounds. Both paintLine and lineBounds find the drawn
 * part of the line the same way. They clip the line's parameter interval to the space frame,
 * narrow it to the line's own range and, for smart lines that are not segments, narrow it further
 * to the smart range. An empty (null) interval ends the work at any step. screenBounds turns the
 * two end parameters into a padded screen box. drawLineSegment and drawOffsetLine both write into
 * the single Line2D field, so each draw overwrites the geometry of the one before it.
 */
package rus.sketchpad.view.renderers;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.styles.LineStyle;

public class LineRenderer extends BaseRenderer {
    public static final double SQRT_2 = Math.sqrt(2);
    /**
     * Scratch shape reused for the main line and both selection lines; it is reset before every
     * draw.
     */
    protected final Line2D line = new Line2D.Double(0, 0, 0, 0);

    /**
     * Draws the visible part of the line: the parameter interval is clipped to the screen frame,
     * to the line's own range and, for smart lines, to the smart range.
     */
    public void paintLine(ISheet sheet, ILineObject line, Graphics2D g, ObjectViewState vs, CanvasView cv) {
        LineStyle lineStyle = (LineStyle) line.getStyle();

        Vector2D dr = line.tangent();
        Vector2D origin = line.toCoordinate(0);
        if (dr.labs() < 1E-10) return; // is a point

        ISpace space = line.getOwner().getSpace();

        // A null interval means the line misses the frame, so nothing is drawn.
        Interval hor = GeometryHelper.clipLineToFrame(space.getFrame(), origin, dr);
        if (hor == null) return;
        hor = hor.intersect(line.getRangeLower(), line.getRangeUpper());
        if (hor == null) return;

        // Segments are bounded by their own range alone; only other smart variants are cut to the
        // smart range.
        if (line.isSmart() && line.getLineVariant() != LineVariant.SEGMENT) {
            Interval lineRange = line.getSmartRange(sheet, cv).intersect(hor);
            if (lineRange == null) return;
            drawLineSegment(g, line, lineStyle, space, vs, lineRange);
        } else {
            drawLineSegment(g, line, lineStyle, space, vs, hor);
        }
    }

    private void drawLineSegment(Graphics2D g, ILineObject line, LineStyle lineStyle, ISpace space, ObjectViewState vs, Interval hor) {
        Point2D p1scr = space.toScreen(line.toCoordinate(hor.getLower()));
        Point2D p2scr = space.toScreen(line.toCoordinate(hor.getUpper()));
        this.line.setLine(p1scr, p2scr);

        // The padded box, not the bare segment, is tested against the clip rect, so the selection
        // lines are not lost at the edge of a repaint.
        Rectangle2D cover = screenBounds(line, space, hor);
        if (cover.intersects(vs.getClipRect())) {
            applyStyle(vs, lineStyle, g);

            g.draw(this.line);

            if (vs.isSelected() && !vs.isTracing()) {
                // normal of length 2 px; the selection is drawn as two parallel lines on both sides
                double k1 = p1scr.getX() - p2scr.getX();
                double k2 = p1scr.getY() - p2scr.getY();
                double k3 = Math.sqrt(k1 * k1 + k2 * k2);
                // Worked example: p1=(0,0), p2=(10,0) gives k1=-10, k2=0, k3=10, so k4=0 and k5=2;
                // the two extra lines sit at y=+2 and y=-2.
                double k4 = 2 * k2 / k3;
                double k5 = -2 * k1 / k3;
                // The main line is already drawn, so switching to the selection style here changes
                // only the two offset lines.
                applySelectionStyle(vs, lineStyle, g);
                drawOffsetLine(g, p1scr, p2scr, k4, k5);
                drawOffsetLine(g, p1scr, p2scr, -k4, -k5);
            }
        }
    }

    /**
     * Overwrites the shared line field, so it must run after the main line has been drawn.
     */
    private void drawOffsetLine(Graphics2D g, Point2D p1, Point2D p2, double offsetX, double offsetY) {
        line.setLine(p1.getX() + offsetX, p1.getY() + offsetY, p2.getX() + offsetX, p2.getY() + offsetY);
        g.draw(line);
    }

    /**
     * Repeats paintLine's clipping so that the reported box covers exactly what paintLine would
     * draw.
     */
    public Rectangle2D lineBounds(ILineObject line, ISheet sheet, CanvasView cv) {
        Vector2D p1 = line.tangent();
        // A zero tangent means a degenerate line, which gets the shared empty rectangle.
        if (p1.x != 0 || p1.y != 0) {
            ISpace space = line.getOwner().getSpace();
            Vector2D origin = line.toCoordinate(0);

            Interval hor = GeometryHelper.clipLineToFrame(space.getFrame(), origin, p1);
            if (hor == null) return RenderUtils.EMPTY_RECT;
            Interval line_coverage = new Interval(line.getRangeLower(), line.getRangeUpper());
            hor = hor.intersect(line_coverage);
            if (hor == null) return RenderUtils.EMPTY_RECT;

            if (line.isSmart() && line.getLineVariant() != LineVariant.SEGMENT) {
                hor = line.getSmartRange(sheet, cv).intersect(hor);
                if (hor == null) return RenderUtils.EMPTY_RECT;
                return screenBounds(line, space, hor);
            } else {
                return screenBounds(line, space, hor);
            }
        }
        return RenderUtils.EMPTY_RECT;
    }

    private static Rectangle2D screenBounds(ILineObject line, ISpace space, Interval hor) {
        Point2D sp1 = space.toScreen(line.toCoordinate(hor.getLower()));
        Point2D sp2 = space.toScreen(line.toCoordinate(hor.getUpper()));

        Rectangle2D.Double out = new Rectangle2D.Double(0, 0, 0, 0);
        out.setFrameFromDiagonal(sp1.getX(), sp1.getY(), sp2.getX(), sp2.getY());
        GeometryHelper.expand(out, 8);
        return out;
    }

    @Override
    public Rectangle2D wrapperBounds(ICanvasObject object, ISheet sheet, CanvasView cv) {
        // The object must be an ILineObject; anything else fails the cast.
        return lineBounds((ILineObject) object, sheet, cv);
    }

    public void paintWrapper(ISheet sheet, ICanvasObject object, Graphics2D g, ObjectViewState vs, CanvasView cv) {
        paintLine(sheet, (ILineObject) object, g, vs, cv);
    }
}
