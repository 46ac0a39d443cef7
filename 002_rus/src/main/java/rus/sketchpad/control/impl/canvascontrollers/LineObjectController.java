/*
 * Hit testing for line objects in parametric form. For a rectangle, the line's carrier is clipped
 * to an interval of parameters, which must overlap the line's own range. For smart lines that are
 * not segments, that interval must also overlap the smart range computed for the sheet and canvas.
 * For a point, the screen position is projected to a parameter and measured back in screen pixels,
 * and points outside a smart range get Double.MAX_VALUE.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.impl.geom.lines.LineType2;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.InteractiveCanvasView;

public class LineObjectController extends BaseCanvasController {

    public static final int PROXIMITY_CLASS = 2;

    public static final ProximityKey INFINITY_DISTANCE = new ProximityKey(
            Double.MAX_VALUE, PROXIMITY_CLASS);

    public LineObjectController(LineType2 factory, ICanvasObject lineObject) {
        super(factory, lineObject);
    }

    @Override
    public boolean intersectsLogicalRect(ISheet sheet, InteractiveCanvasView canvas,
            Rectangle2D rect) {
        ILineObject line = (ILineObject) object;

        // 1. Проверку параметрической области для смартовых и несмартовых
        // полулучей и сегментов
        // 2. Проверку смартовой области для смартовых
        Interval rectInterval = GeometryHelper.clipLineToFrame(rect,
                line.getOrigin(), line.tangent());

        // A null result from clipLineToFrame is taken to mean the carrier line misses the
        // rectangle altogether.
        if (rectInterval == null) {
            return false;
        }

        // The rectangle's parameter span must also overlap the line's own range, from
        // getRangeLower to getRangeUpper.
        if (rectInterval.intersect(line
                .getRangeLower(), line.getRangeUpper()) == null) {
            return false;
        }

        // Segments are judged by their range alone even when smart. Other smart variants must also
        // overlap the range that getSmartRange gives for this sheet and canvas.
        if (line.isSmart() && line.getLineVariant() != LineVariant.SEGMENT) {
            Interval smartInterval = line
                    .getSmartRange(sheet, canvas);

            if (rectInterval.intersect(smartInterval) == null) {
                return false;
            }
        }

        return true;
    }

    @Override
    public ProximityKey getDistance(ISheet sheet,  InteractiveCanvasView canvas, Point p) {
        ILineObject line = (ILineObject) object;
        ISpace space = getSpace();

        // The screen point goes to logical coordinates and then to a line parameter. Mapping that
        // parameter back to logical and then to screen coordinates gives the point the distance is
        // taken to, so the result is in screen pixels whatever the zoom.
        double paramValue = line.toParametric(space.toLogical(p));
        double distance = space.toScreen(line.toCoordinate(paramValue))
                .distance(p);

        // A smart line that is not a segment counts the point only when its parameter lies in the
        // smart range; outside it, the fixed INFINITY_DISTANCE key is returned.
        if (line.isSmart() && line.getLineVariant() != LineVariant.SEGMENT) {
            Interval smartInterval = line.getSmartRange(sheet, canvas);
            if (smartInterval.contains(paramValue)) {
                return new ProximityKey(distance, PROXIMITY_CLASS);
            }
        } else {
            return new ProximityKey(distance, PROXIMITY_CLASS);
        }

        return INFINITY_DISTANCE;
    }

    public int getProximityClass() {
        return PROXIMITY_CLASS;
    }
}
