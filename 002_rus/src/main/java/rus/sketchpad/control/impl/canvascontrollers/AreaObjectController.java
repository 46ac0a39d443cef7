/*
 * Hit testing for area objects. A rectangle matches when it intersects the object's area. A
 * point's proximity is all or nothing: zero when the area contains it and Double.MAX_VALUE
 * otherwise. Both methods cast object to IAreaObject, so this controller works only for such
 * objects.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.InteractiveCanvasView;

public class AreaObjectController extends BaseCanvasController
{

    public static final int PROXIMITY_CLASS = 3;

    /**
     * Shared keys in proximity class 3, which sets area hits apart from class 2 for lines.
     */
    public final static ProximityKey INFINITY_DISTANCE = new ProximityKey(Double.MAX_VALUE, PROXIMITY_CLASS);

    public final static ProximityKey ZERO_DISTANCE = new ProximityKey(0, PROXIMITY_CLASS);

    public AreaObjectController(ICanvasObjectFactory factory, ICanvasObject object)
    {
        super(factory, object);
    }

    @Override
    public boolean intersectsLogicalRect(ISheet sheet, InteractiveCanvasView canvas, Rectangle2D filterRect)
    {
        IAreaObject areaObject = (IAreaObject) object;
        return areaObject.area().intersects(filterRect);
    }

    @Override
    public ProximityKey measureDistance(ISheet sheet, InteractiveCanvasView canvas, Vector2D p)
    {
        IAreaObject areaObject = (IAreaObject) object;
        // Containment is the only test, so a point just outside the area scores the same as one
        // far away.
        if (areaObject.area().contains(p.x, p.y))
        {
            return ZERO_DISTANCE;
        }

        return INFINITY_DISTANCE;
    }

    public int getProximityClass()
    {
        return PROXIMITY_CLASS;
    }
}
