/*
 * Models a full circle as an arc whose angles always span 0 to 2π and whose parameter is the angle
 * divided by 2π, so every parameter is valid. Three stored settings (smart, beautiful-smart and
 * smart extent) drive getSmartRange. That method turns the visible points and labels tied to the
 * circle into sorted angles and finds the widest empty gap between neighbours. It then returns the
 * rest of the circle, padded by a margin, as a parameter interval. Each setter invalidates the
 * circle so the next validation uses the new value, and a smart circle's parameter does not wrap.
 */
package circle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyAware;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.LineStyle;

@BundleKey(
        key = "/rus/sketchpad/model/impl/geom/circles/CircleObject.xml"
)
public class CircleObject extends AbstractArc implements ICircleObject {
    private boolean smart = false;
    private boolean beautifulSmart = false;
    /**
     * Padding for the smart range, turned into an angle using the circle's size on screen; 1.0
     * when not stored.
     */
    private double smartExtent = 1.0D;

    public CircleObject(CircleComponent component, String uid, LineStyle style, ViewItem viewItem, Vector2D center, double radius) {
        super(component, "circle", "Circle", uid, "", style, viewItem, center, radius);
    }

    public CircleObject(CircleComponent component, StorageReader reader) throws StorageException {
        super(component, "circle", "Circle", reader);
        // The "smart" child must be present, while the other two fall back to false and 1.0 when
        // missing. save writes all three in this order after the base state.
        this.smart = reader.getChild("smart").getBoolean();
        this.beautifulSmart = reader.getChild("beautiful-smart").getBooleanOr(false);
        this.smartExtent = reader.getChild("smart-extent").getDoubleOr(1.0D);
    }

    @Override
    public boolean isParameterValid(double parameter) {
        return true;
    }

    public double getAngleStart() {
        return 0.0D;
    }

    public double getAngleEnd() {
        return 6.283185307179586D;
    }

    public double getAngleExtent() {
        return 6.283185307179586D;
    }

    @Override
    public boolean doesParameterWrap() {
        return !this.isSmart();
    }

    public double toParametric(Vector2D point) {
        // One full turn maps to a parameter span of 1.
        return this.toAngle(point) / 6.283185307179586D;
    }

    public boolean contains(Vector2D point) {
        // Validation runs first so the centre and radius are current. A point is on the circle
        // when its distance from the centre is within 1e-10 of the radius.
        this.validate();
        return Math.abs(point.distance(this.center) - this.radius) < 1.0E-10D;
    }

    public Vector2D[] roots(Vector2D first, Vector2D second) {
        double radius = this.getRadius();
        Vector2D center = this.getCenter();
        // The line is passed as the first point plus the direction from first to second.
        return GeometryHelper.circleLineRoots(center.x, center.y, radius, first.x, first.y, second.x - first.x, second.y - first.y);
    }

    public boolean isSmart() {
        return this.smart;
    }

    public boolean isBeautifulSmart() {
        return this.beautifulSmart;
    }

    public void setSmart(boolean smart) {
        this.smart = smart;
        this.invalidate();
    }

    public void setBeautifulSmart(boolean beautifulSmart) {
        this.beautifulSmart = beautifulSmart;
        this.invalidate();
    }

    public double getSmartExtent() {
        return this.smartExtent;
    }

    public void setSmartExtent(double smartExtent) {
        this.smartExtent = smartExtent;
        this.invalidate();
    }

    private List collectSmartPoints(ISheet sheet) {
        ArrayList points = new ArrayList();
        boolean showHidden;
        showHidden = sheet.getSettings().isShowHidden();

        ICanvasObject object;
        Iterator iterator;
        // A smart dependency that is not a canvas object aborts the whole collection. Of the rest,
        // only valid points and labels count that are actually visible under the sheet's
        // show-hidden setting.
        for (iterator = this.getDependencyTracker().getDependencies(DependencyType.SMART).iterator(); iterator.hasNext(); ) {
            DependencyAware impersonated = ((DependencyTracker) iterator.next()).getImpersonatedObject();
            if (!(impersonated instanceof ICanvasObject)) {
                throw new UnsupportedOperationException(impersonated + " is a smart dependency of the circle, but it's not ICanvasObject!");
            }

            object = (ICanvasObject) impersonated;
            if (object.isValid() && object.getVisibility().isActuallyVisible(showHidden) && (object instanceof IPointObject || object instanceof ILabelObject)) {
                points.add(object);
            }
        }

        // Parent points count only when valid, visible and on the circle by contains. An object
        // found by both loops is added twice, which only adds a zero-width gap.
        iterator = this.getParents().iterator();

        while (iterator.hasNext()) {
            object = (ICanvasObject) iterator.next();
            if (object.isValid() && object.getVisibility().isActuallyVisible(showHidden) && object instanceof IPointObject) {
                IPointObject pointObject = (IPointObject) object;
                if (this.contains(pointObject.getVector())) {
                    points.add(pointObject);
                }
            }
        }

        return points;
    }

    private double[] computeAngles(ISheet sheet) {
        List points = this.collectSmartPoints(sheet);
        // The spare slot holds Double.MAX_VALUE, so it sorts to the end. It is then overwritten
        // with the smallest angle plus 2π, which closes the circle so the gap across angle 0 is
        // measured too. Angles 0, π/2 and π give [0, π/2, π, 2π].
        double[] angles = new double[points.size() + 1];
        Arrays.fill(angles, Double.MAX_VALUE);
        int index = 0;

        for (Iterator iterator = points.iterator(); iterator.hasNext(); ++index) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            if (object instanceof IPointObject) {
                // Points contribute their position and labels their origin.
                angles[index] = this.toAngle(((IPointObject) object).getVector());
            }

            if (object instanceof ILabelObject) {
                angles[index] = this.toAngle(((ILabelObject) object).getOrigin());
            }
        }

        Arrays.sort(angles);
        angles[angles.length - 1] = angles[0] + 6.283185307179586D;
        return angles;
    }

    // Finds the widest gap between the marked angles and returns it, narrowed by a margin, as a parameter range.
    public Interval getSmartRange(ISheet sheet, CanvasView view) {
        double[] angles = this.computeAngles(sheet);
        int gapCount = angles.length - 1;
        double largestGap = -Double.MAX_VALUE;
        double secondGap = -Double.MAX_VALUE;
        double gapEnd = 0.0D;
        double gapStart = 6.283185307179586D;

        int i;
        double gap;
        // Keeps the widest gap with its bounding angles, plus the width of the second widest. For
        // [0, π/2, π, 2π] the widest is π, from π to 2π, and the second is π/2.
        for (i = 0; i < gapCount; ++i) {
            gap = angles[i + 1] - angles[i];
            if (gap > largestGap) {
                secondGap = largestGap;
                largestGap = gap;
                gapEnd = angles[i + 1];
                gapStart = angles[i];
            } else if (gap > secondGap) {
                secondGap = gap;
            }
        }

        Size2D screenSize = this.getOwner().getSpace().scaleToScreen(0.1D + this.radius, 0.1D + this.radius);
        // The angular margin is smartExtent divided by the larger scaled dimension of radius plus
        // 0.1, so a circle drawn larger on screen gets a smaller margin.
        double margin = this.smartExtent / Math.max(screenSize.width, screenSize.height);
        // Applies when beautifulSmart is on and the two widest gaps differ by d below t =
        // π/(2·gapCount). The margin then grows by half the gap left after both margins, times 1 −
        // atan(d/t)/(π/4). At d = 0 the margin becomes half the widest gap; as d nears t almost
        // nothing is added.
        if (largestGap - secondGap < Math.PI / (2.0D * gapCount) && this.beautifulSmart) {
            margin += (largestGap - 2.0D * margin) * (1.0D - Math.atan((largestGap - secondGap) / (Math.PI / (2.0D * gapCount))) / 0.7853981633974483D) / 2.0D;
        }

        double start;
        double end;
        // A gap no wider than both margins yields the whole circle, with an end 1e-10 below 2π.
        if (largestGap < 2.0D * margin) {
            start = 0.0D;
            end = 6.283185307079586D;
        } else {
            // The range starts a margin before the gap's end and ends a margin after its start,
            // covering every collected angle plus padding. In the example with margin m, start is
            // 2π − m and end is π + m. A single point at angle a gives a − m to a + m.
            double shiftedEnd = gapEnd - margin;
            double shiftedStart = gapStart + margin;
            start = GeometryHelper.normalizeAngle(shiftedEnd);
            end = GeometryHelper.normalizeAngle(shiftedStart);
        }

        // A start past the end is moved back one turn, so the example becomes −m to π + m, that is
        // the interval (−m/2π, (π + m)/2π).
        if (start > end) {
            start -= 6.283185307179586D;
        }

        return new Interval(start / 6.283185307179586D, GeometryHelper.normalizeAngle(end) / 6.283185307179586D);
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("smart").putBoolean(this.smart);
        writer.createChild("beautiful-smart").putBoolean(this.beautifulSmart);
        writer.createChild("smart-extent").putDouble(this.smartExtent);
    }
}
