/*
 * Draws angle marks on the canvas, either as concentric arcs or as a right-angle corner, and
 * reports a screen rectangle that encloses them. paintWrapper sets the stroke from the style and
 * then chooses the arc path or the right-angle path from the style's angle type. Each path draws
 * the optional filled band between the filling radii first, then the outline when the angle is
 * simple, then, for a selected state that is not tracing, extra outlines 2 pixels inside and
 * outside. Centers are converted with the owner's space, but radii are added to screen coordinates
 * unchanged, so they act as pixel distances. Angles are in radians, and sine terms are subtracted
 * from y because screen y grows downward.
 */
package rus.sketchpad.view.renderers;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import angle.AngleObject;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.styles.AngleStyle;

/**
 * <code>AngleRenderer</code> -- класс для отрисовки объектов класса
 * <code>AngleObject</code>
 */
public class AngleRenderer extends BaseRenderer {
    /**
     * Отрисовывает угол (заливку и контур)
     */
    public void paintWrapper(ISheet sheet, ICanvasObject o, Graphics2D g, ObjectViewState viewState,
            CanvasView canvasView) {
        AngleObject angle = (AngleObject) o;
        AngleStyle style = (AngleStyle) o.getStyle();
        ISpace space = angle.getOwner().getSpace();

        AngleType angleType = style.getAngleType();
        setLineStyle(style.getLineType(), g);

        // Any angle type other than ARC or RIGHT, null included, falls through to the
        // IllegalArgumentException.
        if (angleType == AngleType.ARC) {
            renderArcAngle(angle, style, space, g, viewState);
        } else if (angleType == AngleType.RIGHT) {
            drawRightAngle(angle, style, space, g, viewState);
        } else {
            throw new IllegalArgumentException("Can't recognize AngleType:" + angleType);
        }
    }

    /**
     * Устанавливает стиль линии для графического контекста
     *
     * @param lineType тип линии
     * @param g        контекст рисования (графический объект)
     */

    protected static void setLineStyle(LineType lineType, Graphics2D g) {
        // установить тип линии
        if (lineType == LineType.NORMAL) {
            g.setStroke(RenderUtils.STROKE_NORMAL);
        } else if (lineType == LineType.THICK) {
            g.setStroke(RenderUtils.STROKE_THICK_BUTT);
        } else if (lineType == LineType.DASHED) {
            g.setStroke(RenderUtils.STROKE_DASHED);
        } else if (lineType == LineType.DOTTED) {
            g.setStroke(RenderUtils.STROKE_DOTTED);
        } else if (lineType == LineType.DASHDOTTED) {
            g.setStroke(RenderUtils.STROKE_DASHDOTTED);
        } else {
            // A null or unknown line type throws instead of leaving the previous stroke in place.
            throw new IllegalArgumentException("Can't recognize LineType:" + lineType);
        }
    }

    /**
     * Возвращает границы обертки объекта
     */

    @Override
    public Rectangle2D wrapperBounds(ICanvasObject object, ISheet sheet, CanvasView canvasView) {
        IAngleObject angle = (IAngleObject) object;
        ISpace space = object.getOwner().getSpace();

        Point2D pos = space.toScreen(angle.getCenter());
        // Reaches one step beyond the outermost drawn arc: with inner radius 20, step 4 and 3 arcs
        // this gives 32, while the arcs themselves stop at 28.
        double radius = angle.getInnerRadius() + angle.getArcsStep() * angle.getArcsCount();
        double fillingRadius = angle.getFillingOuterRadius();
        // Each radius counts only when its part is drawn, plus a 6 pixel margin; a simple,
        // unfilled angle with radius 32 gives 38.
        radius = 6 + Math.max(angle.isSimple() ? radius : 0, angle.isFilled() ? fillingRadius : 0);
        // The square spans twice the radius on each side of the center; a radius of 38 gives a 152
        // pixel square starting 76 pixels up and left.
        return new Rectangle2D.Double(pos.getX() - 2 * radius, pos.getY() - 2 * radius, 4 * radius, 4 * radius);
    }

    /**
     * Отрисовывает угол, заданный дугами
     *
     * @param g контекст рисования (графический объект)
     */

    private void renderArcAngle(AngleObject angle, AngleStyle style, ISpace space, Graphics2D g,
            ObjectViewState viewState) {
        // The fill is painted before the outline so the outline stays visible on top of it.
        if (angle.isFilled()) {
            drawFilledArc(angle, style, space, g, viewState);
        }
        if (angle.isSimple()) {
            drawArcOutline(angle, space, viewState, style, g);
        }
    }

    private void drawArcOutline(AngleObject angle, ISpace space, ObjectViewState viewState, AngleStyle style,
            Graphics2D g) {
        Arc2D arc = new Arc2D.Double(Arc2D.OPEN);
        int arcsCount = angle.getArcsCount();
        double wg = angle.getArcsStep();
        double radius = angle.getInnerRadius();
        // Arc2D expects degrees, so the stored radian start and extent are converted.
        double scr_alpha = Math.toDegrees(angle.getStart());
        double scr_dalpha = Math.toDegrees(angle.getExtent());
        Point2D pos = space.toScreen(angle.getCenter());

        applyStyle(viewState, style, g);
        setLineStyle(style.getLineType(), g);

        // Arc i has radius radius + i * wg inside a square centered on pos; radius 20, step 4 and
        // 3 arcs give arcs of radius 20, 24 and 28.
        for (int i = 0; i < arcsCount; i++) {
            arc.setArc(pos.getX() - radius - i * wg, pos.getY() - radius - i * wg, 2 * (radius + i * wg),
                    2 * (radius + i * wg), scr_alpha, scr_dalpha, Arc2D.OPEN);
            g.draw(arc);
        }
        if (viewState.isSelected() && !viewState.isTracing()) {
            applySelectionStyle(viewState, style, g);

            // One selection arc lies 2 pixels inside the innermost arc, and the next one lies 2
            // pixels outside the outermost arc at radius + (arcsCount - 1) * wg.
            arc.setArc(pos.getX() - radius + 2, pos.getY() - radius + 2, 2 * (radius - 2), 2 * (radius - 2), scr_alpha,
                    scr_dalpha, Arc2D.OPEN);
            g.draw(arc);

            arc.setArc(pos.getX() - radius - (arcsCount - 1) * wg - 2, pos.getY() - radius - (arcsCount - 1) * wg - 2,
                    2 * (radius + (arcsCount - 1) * wg + 2), 2 * (radius + (arcsCount - 1) * wg + 2), scr_alpha,
                    scr_dalpha, Arc2D.OPEN);
            g.draw(arc);
        }
    }

    private void drawFilledArc(AngleObject angle, AngleStyle style, ISpace space, Graphics2D g,
            ObjectViewState viewState) {
        Point2D center = space.toScreen(angle.getCenter());
        double innerR = angle.getFillingInnerRadius();
        double outerR = angle.getFillingOuterRadius();
        double scr_alpha = Math.toDegrees(angle.getStart());
        double scr_dalpha = Math.toDegrees(angle.getExtent());
        // Both arcs are PIE shapes, so subtracting the inner from the outer leaves a sector band
        // between the two filling radii.
        Arc2D arc1 = new Arc2D.Double(center.getX() - innerR, center.getY() - innerR, 2 * innerR, 2 * innerR,
                scr_alpha, scr_dalpha, Arc2D.PIE);
        Arc2D arc2 = new Arc2D.Double(center.getX() - outerR, center.getY() - outerR, 2 * outerR, 2 * outerR,
                scr_alpha, scr_dalpha, Arc2D.PIE);
        Area area1 = new Area(arc1);
        Area area2 = new Area(arc2);
        area2.subtract(area1);

        applyStyle(viewState, style, g);
        // The filling color replaces whatever color applyStyle has just set.
        g.setColor(viewState.resolveColor(style.getFillingColor()));
        g.fill(area2);

        setLineStyle(style.getLineType(), g);
        // Switching to OPEN strokes only the curved edges, without the radial sides back to the
        // center.
        arc1.setArcType(Arc2D.OPEN);
        arc2.setArcType(Arc2D.OPEN);
        g.draw(arc1);
        g.draw(arc2);
        if (viewState.isSelected() && !viewState.isTracing()) {
            applySelectionStyle(viewState, style, g);

            // setFrame keeps the start and extent, so the selection arcs sweep the same angles 2
            // pixels outside the outer radius and 2 pixels inside the inner radius.
            arc2.setFrame(center.getX() - outerR - 2, center.getY() - outerR - 2, 2 * (outerR + 2), 2 * (outerR + 2));
            arc1.setFrame(center.getX() - innerR + 2, center.getY() - innerR + 2, 2 * (innerR - 2), 2 * (innerR - 2));
            g.draw(arc1);
            g.draw(arc2);
        }
    }

    /**
     * Отрисовывает угол, используя метод полигона
     *
     * @param g контекст рисования (графический объект)
     */

    private void drawRightAngle(AngleObject angle, AngleStyle style, ISpace space, Graphics2D g,
            ObjectViewState viewState) {
        Vector2D c = angle.getCenter();
        double alpha_start = angle.getStart();
        double alpha_end = angle.getEnd();

        Point2D center = space.toScreen(c);
        double radius = angle.getInnerRadius();

        // drawFilledSector changes the color, so the style and stroke are applied again
        // afterwards.
        if (angle.isFilled())
            drawFilledSector(angle, style, space, g, center, alpha_start, alpha_end, viewState);

        applyStyle(viewState, style, g);
        setLineStyle(style.getLineType(), g);
        if (angle.isSimple())
            drawSectorEdges(g, center, radius, alpha_start, alpha_end);

        // These selection edges follow the inner radius; a filled sector adds its own selection
        // edges around the filling radii.
        if (viewState.isSelected() && !viewState.isTracing()) {
            applySelectionStyle(viewState, style, g);
            drawSectorEdges(g, center, radius - 2, alpha_start, alpha_end);
            drawSectorEdges(g, center, radius + 2, alpha_start, alpha_end);
        }
    }

    private void drawFilledSector(AngleObject angle, AngleStyle style, ISpace space, Graphics2D g, Point2D center,
            double s_min, double s_max, ObjectViewState viewState) {
        double x = center.getX();
        double y = center.getY();
        double innerR = angle.getFillingInnerRadius();
        double outerR = angle.getFillingOuterRadius();
        // The six vertices are the inner and outer points on the start ray, the outer corner, the
        // outer and inner points on the end ray, and the inner corner.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, 7);
        // путь
        path.moveTo((float) (x + innerR * Math.cos(s_min)), (float) (y - innerR * Math.sin(s_min)));
        path.lineTo((float) (x + outerR * Math.cos(s_min)), (float) (y - outerR * Math.sin(s_min)));
        // The corner is the sum of the two unit direction vectors scaled by the radius; with a
        // start of 0, an end of pi/2 and outerR 10 it lies at (x + 10, y - 10).
        path.lineTo((float) (x + outerR * (Math.cos(s_min) + Math.cos(s_max))),
                (float) (y - outerR * (Math.sin(s_min) + Math.sin(s_max))));
        path.lineTo((float) (x + outerR * Math.cos(s_max)), (float) (y - outerR * Math.sin(s_max)));
        path.lineTo((float) (x + innerR * Math.cos(s_max)), (float) (y - innerR * Math.sin(s_max)));
        path.lineTo((float) (x + innerR * (Math.cos(s_min) + Math.cos(s_max))),
                (float) (y - innerR * (Math.sin(s_min) + Math.sin(s_max))));
        path.closePath();
        // Unlike the arc filling, which uses resolveColor, the filling color here goes through
        // toOpaque.
        g.setColor(viewState.toOpaque(style.getFillingColor()));
        // Закраска внутренности фигуры
        g.fill(new Area(path));
        if (viewState.isSelected() && !viewState.isTracing()) {
            applySelectionStyle(viewState, style, g);
            drawSectorEdges(g, center, innerR - 2, s_min, s_max);
            drawSectorEdges(g, center, outerR + 2, s_min, s_max);
        }
    }

    /**
     * Рисует контур для угла, заданного с помощью полигона
     *
     * @param g контекст рисования (графический объект)
     */

    private void drawSectorEdges(Graphics2D g, Point2D center, double radius, double s_min, double s_max) {
        Line2D.Double line = new Line2D.Double();
        // These are the points at the given radius on the start ray and on the end ray.
        double x1 = center.getX() + radius * Math.cos(s_min), y1 = center.getY() - radius * Math.sin(s_min);
        double x2 = center.getX() + radius * Math.cos(s_max), y2 = center.getY() - radius * Math.sin(s_max);
        // With center (100, 100), radius 10, a start of 0 and an end of pi/2, the ray points are
        // (110, 100) and (100, 90) and the corner is (110, 90).
        double x3 = center.getX() + radius * (Math.cos(s_min) + Math.cos(s_max));
        double y3 = center.getY() - radius * (Math.sin(s_min) + Math.sin(s_max));

        // Only the two segments from the ray points to the corner are drawn, so the sides along
        // the rays stay open.
        line.setLine(x1, y1, x3, y3);
        g.draw(line);
        line.setLine(x2, y2, x3, y3);
        g.draw(line);
    }
}
