/*
 * Draws point objects in one of five shapes chosen by the style's point type, and reports a square
 * screen box around them. paintPoint resolves the stroke colour through the view state, reads the
 * filling and background colours, converts the point to screen coordinates and dispatches to one
 * shape method. When the point is selected and not tracing, each shape method first draws a larger
 * background-filled outline around the point. It then draws the shape itself, with the interior
 * and border each switched on by the style. The shapes for squares, dots and circles are static
 * fields shared by every instance and reset before each use.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.WrapperRenderer;
import rus.sketchpad.view.styles.PointStyle;

public class PointRenderer implements WrapperRenderer {
    public final static double POINT_BIG = 3;

    /**
     * Scratch shapes; their starting frames never matter, because every draw sets the frame before
     * filling or stroking.
     */
    private final static Rectangle2D.Double SQUARE_BOUNDS = new Rectangle2D.Double(1, 1, 6, 6);
    private final static Rectangle2D.Double DOT_BOUNDS = new Rectangle2D.Double(1, 1, 2, 2);
    private final static Ellipse2D.Double CIRCLE_BOUNDS = new Ellipse2D.Double(1, 1, 6, 6);

    public void paintPoint(ISheet sheet, IPointObject point, Graphics2D g2, ObjectViewState vs, CanvasView cv) {
        PointStyle style = (PointStyle) point.getStyle();

        ISpace space = point.getOwner().getSpace();
        // Only the stroke colour goes through the view state; the filling and background colours
        // come straight from the style and the sheet settings.
        Color color = vs.resolveColor(style.getColor());
        Color fillingColor = style.getFillingColor();
        Color backColor = sheet.getSettings().getBackgroundColor();

        PointType pointType = style.getPointType();

        Point2D screen = space.toScreen(point.getVector());
        g2.setColor(color);
        // A null or unlisted point type reaches the final branch and throws.
        if (pointType == PointType.DOT) drawDot(g2, vs, screen, fillingColor, backColor, color, style);
        else if (pointType == PointType.SQUARE)
            drawSquare(g2, vs, screen, backColor, color, fillingColor, style);
        else if (pointType == PointType.CROSS)
            drawCross(vs, g2, screen, backColor, color, fillingColor, style);
        else if (pointType == PointType.ROMBIC)
            drawDiamond(g2, vs, screen, backColor, color, fillingColor, style);
        else if (pointType == PointType.CIRCLE)
            drawCircle(g2, vs, screen, backColor, color, fillingColor, style);
        else
            throw new IllegalArgumentException("Unknown point type:" + pointType);
    }

    /**
     * Worked example: size 4 at (100,100) gives a halo frame of (94,94,12,12) and a circle frame
     * of (96,96,8,8). The halo is drawn first so the circle paints over it.
     */
    private static void drawCircle(Graphics2D g2, ObjectViewState vs, Point2D screen, Color backColor, Color color, Color fillingColor, PointStyle style) {
        g2.setStroke(RenderUtils.STROKE_NORMAL);
        final int pointSize = style.getSize();
        
        if (vs.isSelected() && !vs.isTracing()) {
            CIRCLE_BOUNDS.setFrame(screen.getX() - pointSize - 2, screen.getY() - pointSize - 2, (pointSize + 2) * 2, (pointSize + 2) * 2);
            g2.setColor(backColor);
            g2.fill(CIRCLE_BOUNDS);
            g2.setColor(color);
            g2.draw(CIRCLE_BOUNDS);
        }
        CIRCLE_BOUNDS.setFrame(screen.getX() - pointSize, screen.getY() - pointSize, pointSize * 2, pointSize * 2);
        if (style.isPaintInterior()) {
            g2.setColor(fillingColor);
            g2.fill(CIRCLE_BOUNDS);
        }
        // Tracing suppresses the border. A selected point uses the raw style colour here instead
        // of the resolved one, so it stands out against the halo.
        if (!vs.isTracing() && style.isPaintBorder()) {
            if (vs.isSelected()) g2.setColor(style.getColor());
            else g2.setColor(color);
            g2.draw(CIRCLE_BOUNDS);
        }
    }

    private static void drawDiamond(Graphics2D g2, ObjectViewState vs, Point2D screen, Color backColor, Color color, Color fillingColor, PointStyle style) {
        g2.setStroke(RenderUtils.STROKE_NORMAL);
        final int pointSize = style.getSize();
        // A new path is built on each call; the halo and the diamond share it.
        GeneralPath generalPath = new GeneralPath();
        if (!vs.isTracing() && vs.isSelected()) {
            // The halo vertices lie pointSize+3 from the centre, one pixel further out than the 2
            // px margin of the other shapes.
            generalPath.moveTo((float) screen.getX(), (float) (screen.getY() + pointSize + 3));
            generalPath.lineTo((float) (screen.getX() + pointSize + 3), (float) screen.getY());
            generalPath.lineTo((float) screen.getX(), (float) (screen.getY() - pointSize - 3));
            generalPath.lineTo((float) (screen.getX() - pointSize - 3), (float) screen.getY());
            generalPath.closePath();
            g2.setColor(backColor);
            g2.fill(generalPath);
            g2.setColor(color);
            g2.draw(generalPath);
            // Without the reset, the diamond below would be appended to the halo path and filled
            // together with it.
            generalPath.reset();
        }

        // The main diamond's vertices lie pointSize from the centre, on the axes.
        generalPath.moveTo((float) screen.getX(), (float) screen.getY() + pointSize);
        generalPath.lineTo((float) screen.getX() + pointSize, (float) screen.getY());
        generalPath.lineTo((float) screen.getX(), (float) screen.getY() - pointSize);
        generalPath.lineTo((float) screen.getX() - pointSize, (float) screen.getY());
        generalPath.closePath();

        if (style.isPaintInterior()) {
            g2.setColor(fillingColor);
            g2.fill(generalPath);
        }
        // Follows the same border rule as the circle: no border while tracing, and the raw style
        // colour when selected.
        if (!vs.isTracing() && style.isPaintBorder()) {
            if (vs.isSelected()) g2.setColor(style.getColor());
            else g2.setColor(color);
            g2.draw(generalPath);
        }
    }

    /**
     * The halo is a plus-shaped outline with arms 4 px wide (±2 around each axis), reaching
     * pointSize+2 from the centre.
     */
    private void drawCross(ObjectViewState vs, Graphics2D g2, Point2D screen, Color backColor, Color color, Color fillingColor, PointStyle style) {
        final int pointSize = style.getSize();

        GeneralPath generalPath = new GeneralPath();
        if (vs.isSelected() && !vs.isTracing()) {
            g2.setStroke(RenderUtils.STROKE_NORMAL);
            generalPath.moveTo((float) (screen.getX() - pointSize - 2), (float) (screen.getY() + 2));
            generalPath.lineTo((float) (screen.getX() - pointSize - 2), (float) (screen.getY() - 2));
            generalPath.lineTo((float) (screen.getX() - 2), (float) (screen.getY() - 2));
            generalPath.lineTo((float) (screen.getX() - 2), (float) (screen.getY() - pointSize - 2));
            generalPath.lineTo((float) (screen.getX() + 2), (float) (screen.getY() - pointSize - 2));
            generalPath.lineTo((float) (screen.getX() + 2), (float) (screen.getY() - 2));
            generalPath.lineTo((float) (screen.getX() + pointSize + 2), (float) (screen.getY() - 2));
            generalPath.lineTo((float) (screen.getX() + pointSize + 2), (float) (screen.getY() + 2));
            generalPath.lineTo((float) (screen.getX() + 2), (float) (screen.getY() + 2));
            generalPath.lineTo((float) (screen.getX() + 2), (float) (screen.getY() + pointSize + 2));
            generalPath.lineTo((float) (screen.getX() - 2), (float) (screen.getY() + pointSize + 2));
            generalPath.lineTo((float) (screen.getX() - 2), (float) (screen.getY() + 2));
            generalPath.closePath();
            g2.setColor(backColor);
            g2.fill(generalPath);
            g2.setColor(color);
            g2.draw(generalPath);
        }
        // The cross is stroked when either the border or the interior flag is on. The stroke is
        // set here, so without a halo the earlier stroke on the Graphics is not touched unless
        // this branch runs.
        if (style.isPaintBorder() || style.isPaintInterior()) {
            g2.setStroke(RenderUtils.STROKE_DOUBLE);
            // A rolled-over cross uses the resolved colour; otherwise it uses the filling colour.
            if (vs.isRollover())
                g2.setColor(color);
            else
                g2.setColor(fillingColor);
            Line2D line2D = new Line2D.Double();
            line2D.setLine(screen.getX() - pointSize, screen.getY(), screen.getX() + pointSize, screen.getY());
            g2.draw(line2D);
            line2D.setLine(screen.getX(), screen.getY() - pointSize, screen.getX(), screen.getY() + pointSize);
            g2.draw(line2D);
        }
    }

    /**
     * Worked example: size 3 at (50,50) gives a halo of (45,45,10,10) and a square of (47,47,6,6).
     */
    private static void drawSquare(Graphics2D g2, ObjectViewState vs, Point2D screen, Color backColor, Color color, Color fillingColor, PointStyle style) {
        g2.setStroke(RenderUtils.STROKE_NORMAL);
        final int pointSize = style.getSize();
        if (vs.isSelected() && !vs.isTracing()) {
            SQUARE_BOUNDS.setRect(screen.getX() - pointSize - 2, screen.getY() - pointSize - 2, 2 * (pointSize + 2), 2 * (pointSize + 2));
            g2.setColor(backColor);
            g2.fill(SQUARE_BOUNDS);
            g2.setColor(color);
            g2.draw(SQUARE_BOUNDS);
        }
        SQUARE_BOUNDS.setRect(screen.getX() - pointSize, screen.getY() - pointSize, 2 * pointSize, 2 * pointSize);
        if (style.isPaintInterior()) {
            g2.setColor(fillingColor);
            g2.fill(SQUARE_BOUNDS);
        }
        if (style.isPaintBorder() && !vs.isTracing()) {
            if (vs.isSelected()) g2.setColor(style.getColor());
            else g2.setColor(color);
            g2.draw(SQUARE_BOUNDS);
        }
    }

    /**
     * The parameter order differs from the other shape methods (fillingColor comes before
     * backColor); the call in paintPoint matches it. The dot ignores the style size and is always
     * 2×2, with a fixed 6×6 halo.
     */
    private static void drawDot(Graphics2D g2, ObjectViewState vs, Point2D screen, Color fillingColor, Color backColor, Color color, PointStyle style) {
        g2.setStroke(RenderUtils.STROKE_NORMAL);
        if (vs.isSelected() && !vs.isTracing()) {
            DOT_BOUNDS.setRect(screen.getX() - 1 - 2, screen.getY() - 1 - 2, 6, 6);
            g2.setColor(backColor);
            g2.fill(DOT_BOUNDS);
            g2.setColor(color);
            g2.draw(DOT_BOUNDS);
        }

        DOT_BOUNDS.setRect(screen.getX() - 1, screen.getY() - 1, 2, 2);
        if (style.isPaintInterior()) {
            g2.setColor(fillingColor);
            g2.fill(DOT_BOUNDS);
        }
        // Unlike the other shapes, the dot's border is also drawn while tracing; the raw style
        // colour is used only when the point is selected and not tracing.
        if (style.isPaintBorder()) {
            if (vs.isSelected() && !vs.isTracing()) g2.setColor(style.getColor());
            else g2.setColor(color);
            g2.draw(DOT_BOUNDS);
        }
    }

    /**
     * Worked example: size 4 gives pointSize 5 and a margin of 2+5+2=9, so an 18×18 box centred on
     * the point. That covers the largest halo, the diamond at pointSize+3=7, plus its stroke.
     */
    public Rectangle2D pointBounds(IPointObject point, ISheet sheet, CanvasView cv) {
        Point2D center = point.getOwner().getSpace().toScreen(point.getVector());
        final PointStyle pointStyle = (PointStyle) point.getStyle();

        final int pointSize = pointStyle.getSize() + 1;
        final int spaceBound = 2;
        final int SPACE_AROUND_FOR_LOD = 2 + pointSize + spaceBound;
        return new Rectangle2D.Double(center.getX() - SPACE_AROUND_FOR_LOD, center.getY() - SPACE_AROUND_FOR_LOD, 2 * SPACE_AROUND_FOR_LOD, 2 * SPACE_AROUND_FOR_LOD);
    }

    public Rectangle2D wrapperBounds(ICanvasObject object, ISheet sheet, CanvasView cv) {
        // The object must be an IPointObject, or the cast fails.
        return pointBounds((IPointObject) object, sheet, cv);
    }

    public void paintWrapper(ISheet sheet, ICanvasObject object, Graphics2D g2, ObjectViewState vs, CanvasView cv) {
        paintPoint(sheet, (IPointObject) object, g2, vs, cv);
    }
}
