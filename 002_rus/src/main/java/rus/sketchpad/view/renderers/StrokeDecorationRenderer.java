/*
 * Draws short marks along a parametric curve and computes the screen area they cover. The object's
 * stroke variant generates the parts from the curve, the space, the origin location, length, step
 * and count. Each part is drawn in its own frame, moved to the screen point of its curve parameter
 * and rotated by minus its angle. paintWrapper and getStrokeArea call generateStroke with the same
 * inputs, and wrapperBounds returns the bounding box of the union that getStrokeArea builds.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObject;
import rus.sketchpad.model.impl.decorative.stroke.StrokePart;
import rus.sketchpad.model.impl.decorative.stroke.StrokeVariant;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.styles.LineStyle;

public class StrokeDecorationRenderer extends BaseRenderer {
    public void paintWrapper(ISheet sheet, ICanvasObject object, Graphics2D g, ObjectViewState viewState,
            CanvasView canvasView) {
        StrokeObject strokeObject = (StrokeObject) object;
        IParametricCurveObject decoratedCurve = strokeObject.getDecoratedCurve();
        StrokeVariant strokeVariant = strokeObject.getStrokeVariant();
        LineStyle style = (LineStyle) strokeObject.getStyle();
        ISpace space = strokeObject.getOwner().getSpace();

        StrokePart[] stroke = strokeVariant.generateStroke(decoratedCurve, space, strokeObject.getOriginLocation(),
                strokeObject.getStrokeLength(), strokeObject.getStep(), strokeObject.getStrokesCount());

        for (StrokePart sp : stroke) {
            drawStroke(decoratedCurve, sp, g, viewState, style, space);
        }
    }

    private void drawStroke(IParametricCurveObject decoratedCurve, StrokePart stroke, Graphics2D targetGraphics,
            ObjectViewState viewState, LineStyle style, ISpace space) {
        // Получение трансформации
        AffineTransform strokeTransform = computeStrokeTransform(decoratedCurve, stroke, space);

        // Задание трансформации засечки поверх текущей трансформации
        AffineTransform actualTransform = targetGraphics.getTransform();
        // preConcatenate applies the mark's transform first and the graphics transform after it,
        // so mark coordinates go to screen space and then through the existing view transform.
        strokeTransform.preConcatenate(actualTransform);
        targetGraphics.setTransform(strokeTransform);

        // The finally block restores the transform even if drawing throws; the color is restored
        // only when drawing completes.
        try {
            // Отрисовка засечки
            Color oldColor = targetGraphics.getColor();
            applyStyle(viewState, style, targetGraphics);
            // The line color from the style replaces the one set by applyStyle.
            targetGraphics.setColor(viewState.resolveColor(style.getColor()));
            targetGraphics.draw(stroke.stroke);
            targetGraphics.setColor(oldColor);
        } finally {
            targetGraphics.setTransform(actualTransform);
        }
    }

    private static AffineTransform computeStrokeTransform(IParametricCurveObject decoratedCurve, StrokePart stroke,
            ISpace space) {
        Point2D pos = space.toScreen(decoratedCurve.toCoordinate(stroke.locatedAt));
        AffineTransform trf = new AffineTransform();
        trf.translate(+pos.getX(), +pos.getY());
        // Translating first and then rotating turns each point about the mark origin before moving
        // it; the negative angle is needed because screen y grows downward.
        trf.rotate(-stroke.angle);
        return trf;
    }

    @Override
    public Rectangle2D wrapperBounds(ICanvasObject object, ISheet sheet, CanvasView canvasView) {
        Area path = getStrokeArea((StrokeObject) object);
        ISpace space = object.getOwner().getSpace();
        // The area is already in screen coordinates, so no further conversion through the space is
        // done; when no parts are generated the area is empty and so are its bounds.
        return path.getBounds2D();
    }

    public static Area getStrokeArea(StrokeObject strokeObject) {
        IParametricCurveObject decoratedCurve = strokeObject.getDecoratedCurve();
        StrokeVariant strokeVariant = strokeObject.getStrokeVariant();
        ISpace space = strokeObject.getOwner().getSpace();

        StrokePart[] stroke = strokeVariant.generateStroke(decoratedCurve, space, strokeObject.getOriginLocation(),
                strokeObject.getStrokeLength(), strokeObject.getStep(), strokeObject.getStrokesCount());
        Area areaResult = new Area();
        for (StrokePart sp : stroke) {
            decoratedCurve.toCoordinate(sp.locatedAt);
            // Получение трансформации
            AffineTransform tx = computeStrokeTransform(decoratedCurve, sp, space);

            // Добавление области засечки с учетом трансформации
            areaResult.add(new Area(GeometryHelper.expand(sp.stroke.getBounds2D(), sp.adjacentAreaWidth))
                    .createTransformedArea(tx));
        }
        return areaResult;
    }
}
