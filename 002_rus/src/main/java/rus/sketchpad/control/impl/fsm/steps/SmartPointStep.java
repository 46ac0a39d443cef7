package rus.sketchpad.control.impl.fsm.steps;

import java.awt.event.MouseEvent;
import java.util.List;

import app.objectfilter.AcceptAllFilter;
import app.objectfilter.AndFilter;
import app.objectfilter.ObjectFilter;
import app.objectfilter.OrFilter;
import app.objectfilter.TypeFilter;
import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;

/**
 * Step that yields a point: an existing point under the pointer, or a new one placed where the
 * user clicks, on the curve under the pointer or at the intersection of two curves, else free. With
 * a preview source, the preview point follows the pointer the same way and becomes the new point.
 */
public class SmartPointStep extends ObjectSelectionStep
{
    static final ObjectFilter POINTS = new TypeFilter(IPointObject.class);
    private static final ObjectFilter CURVES = new TypeFilter(IParametricCurveObject.class);

    private final Previewable previewSource;

    public SmartPointStep(String name, String titleId, String cursorId)
    {
        this(name, titleId, cursorId, null, AcceptAllFilter.INSTANCE);
    }

    public SmartPointStep(String name, String titleId, String cursorId, ObjectFilter filter)
    {
        this(name, titleId, cursorId, null, filter);
    }

    /**
     * @param filter the points and curves the step may use
     */
    public SmartPointStep(String name, String titleId, String cursorId, Previewable previewSource,
        ObjectFilter filter)
    {
        super(name, titleId, cursorId, new AndFilter(new OrFilter(POINTS, CURVES), filter));
        this.previewSource = previewSource;
    }

    private IPointObject getPreviewPoint()
    {
        return previewSource == null ? null : (IPointObject) previewSource.getPreview();
    }

    protected void hoverObjects(List objects, MouseEvent e, Vector2D position)
    {
        super.hoverObjects(objects, e, position);
        IPointObject preview = getPreviewPoint();
        if (preview == null)
            return;
        List points = ModelHelpers.findObjects(objects, POINTS);
        points.remove(preview);
        if (!points.isEmpty())
            ComponentFactory.setFreeLocation(preview, ((IPointObject) points.get(0)).getVector());
        else
            place(preview, ModelHelpers.findObjects(objects, CURVES), position);
    }

    /**
     * An existing point completes the step; else a point is placed by the curves under the
     * pointer.
     */
    protected void pressObjects(List objects, MouseEvent e, Vector2D position)
    {
        IPointObject preview = getPreviewPoint();
        List points = ModelHelpers.findObjects(objects, POINTS);
        points.remove(preview);
        if (!points.isEmpty())
            completeWith((IPointObject) points.get(0));
        else
            completeWithNewPoint(ModelHelpers.findObjects(objects, CURVES), position);
    }

    /**
     * The preview point, or a new point, placed by the curves; pushing it adds a new point to the
     * target frame.
     */
    protected void completeWithNewPoint(List curves, Vector2D position)
    {
        IPointObject point = newPoint();
        place(point, curves, position);
        completeWith(point);
    }

    private IPointObject newPoint()
    {
        IPointObject point = getPreviewPoint();
        return point != null ? point : ComponentFactory.createPoint(getSheet());
    }

    private void place(IPointObject point, List curves, Vector2D position)
    {
        if (curves.size() >= 2)
            ComponentFactory.attachToIntersection(point, (IParametricCurveObject) curves.get(0),
                (IParametricCurveObject) curves.get(1), position);
        else if (curves.size() == 1)
            ComponentFactory.attachToCurve(point, (IParametricCurveObject) curves.get(0), position);
        else
            ComponentFactory.setFreeLocation(point, position);
    }

    /**
     * A point offered from outside completes the step when the filter accepts it.
     */
    public void acceptObject(ICanvasObject object)
    {
        if (object instanceof IPointObject && getActualFilter().evaluate(object))
            completeWith(object);
    }

    /**
     * Completes with a point at the middle of the curve's parameter range.
     */
    protected void placeOnCurveMiddle(IParametricCurveObject curve)
    {
        IPointObject point = newPoint();
        ComponentFactory.attachToCurveParameter(point, curve,
            (curve.getRangeLower() + curve.getRangeUpper()) / 2);
        completeWith(point);
    }
}
