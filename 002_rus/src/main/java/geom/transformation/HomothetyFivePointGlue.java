/*
 * Builds a homothety (central scaling) whose center and ratio both come from point objects on the
 * canvas. The ratio is the distance between the first two points divided by the distance between
 * the last two. The five points are kept twice, as fields and as the parent list at indices 0 to 4
 * (point1 to point4, then center). substitute and setParent change the list first and then bring
 * the fields back in step. validate reads the fields to rebuild the owner's AffineTransform and
 * its formula label, and save and the reading constructor keep the same order.
 */
package geom.transformation;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

/**
 * This Class describes Homothety conversion by four points and main center point
 *  */
public class HomothetyFivePointGlue extends ParentedGlue implements HomothetyGlue {

    /**
     * Parent index 0. Index 1 is point2, 2 is point3, 3 is point4 and 4 is center. The setters and
     * setParent depend on this order.
     */
    private IPointObject point1;

    private IPointObject point2;

    private IPointObject point3;

    private IPointObject point4;

    private IPointObject center;

    /**
     * Creating a HomothetyFivePointGlue.
     *
     * @param point1 first point to take the distance
     * @param point2 second point to take the distance where distance between point1 and point2 is numerator of coefficient.
     * @param point3 third point to take the distance
     * @param point4 fourth point to take the distance where distance between point3 and point4 is denominator of coeffitient.
     * @param center center of homothety.
     */
    public HomothetyFivePointGlue(IPointObject point1, IPointObject point2,
                                  IPointObject point3, IPointObject point4, IPointObject center) {
        super("transformation-glue:homothety-5-points", false);
        this.point1 = point1;
        this.point2 = point2;
        this.point3 = point3;
        this.point4 = point4;
        this.center = center;
        // The parents are added in index order, so getMutableParents().get(i) matches the field
        // that setParent assigns for i.
        addParent(point1);
        addParent(point2);
        addParent(point3);
        addParent(point4);
        addParent(center);
    }

    @Override
    public Class getParentType(int i) {
        // Only indices 0 to 4 exist, and each must hold a point. Negative indices are not checked
        // here.
        if(i < 5) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index should be < 5 but got " + i);
        }
    }

    @Override
    public void validate() {
        AffineTransformationObject comp = (AffineTransformationObject)getOwner();
        // With any point missing, the owner is marked invalid and the transform is left untouched.
        if(point1 == null || point2 == null || point3 == null || point4 == null|| center == null) {
            comp.markInvalid();
            return;
        }

        Vector2D is1 = point1.getVector(); // point 1 coordinate
        Vector2D is2 = point2.getVector(); // point 2 coordinate
        Vector2D is3 = point3.getVector(); // point 3 coordinate
        Vector2D is4 = point4.getVector(); // point 4 coordinate

        Vector2D centerVector = center.getVector();

        // get homothety coeff through point 1,2 and 3,4 distance
        double distance1 = is1.distance(is2);
        double distance2 = is3.distance(is4);
        // The coefficient is |point1 point2| / |point3 point4|, for example 6 / 3 = 2. When point3
        // and point4 coincide, Java double division gives Infinity, or NaN if point1 and point2
        // coincide as well, and the owner is then marked invalid with the transform left as it was.
        double k = distance1 / distance2;
        if (Double.isNaN(k) || Double.isInfinite(k)) {
            comp.markInvalid();
            return;
        }

        final AffineTransform result = comp.getTransformImpl();

        // Setting Homothety transformation
        result.setToIdentity();
        // The three steps compose to p' = center + k·(p − center). For center (1, 1) and k = 2,
        // the point (2, 3) maps to (3, 5), and the center itself stays fixed.
        result.translate(centerVector.x, centerVector.y);
        result.scale(k, k);
        result.translate(-centerVector.x, -centerVector.y);

        String point1Ref = '\\' + point1.getUid();
        String point2Ref = '\\' + point2.getUid();
        String point3Ref = '\\' + point3.getUid();
        String point4Ref = '\\' + point4.getUid();
        String centerPointRef = '\\' + center.getUid();
        // The label refers to the points by uid: the center is the subscript and the ratio point1
        // point2 / point3 point4 is the superscript.
        final String tex = String.format("$H_{\\ref{%s}}^{\\ref{%s}\\ref{%s}/\\ref{%s}\\ref{%s}}$",
                centerPointRef, point1Ref, point2Ref, point3Ref, point4Ref);
        comp.setText("<html><body>" +
                "<formula tex=\"" + tex + "\"></formula>" +
                "</body></html>");
    }

    @Override
    public boolean isDepends(ICanvasObject parent) {
        // A parent counts as a dependency when it is one of the five points, or when any point
        // depends on it in turn.
        return point1 == parent ||
                (point1 != null && point1.doesDependOn(parent)) ||
                point2 == parent ||
                (point2 != null && point2.doesDependOn(parent)) ||
                point3 == parent ||
                (point3 != null && point3.doesDependOn(parent)) ||
                point4 == parent ||
                (point4 != null && point4.doesDependOn(parent)) ||
                center == parent ||
                (center != null && center.doesDependOn(parent));
    }

    @Override
    public boolean isParentsValid() {
        return point1 != null && point2 != null && point3 != null && point4 != null && center != null &&
                point1.isValid() && point2.isValid() && point3.isValid() && point4.isValid() && center.isValid();
    }

    @Override
    public Vector2D transferMovement(int i, Vector2D vector) {
        // Moving the result never drags any of the defining points.
        return Vector2D.ZERO;
    }

    @Override
    public boolean substitute(ICanvasObject oldO, ICanvasObject newO) throws SubstituteException {
        // replaceParent works on the parent list. When it reports no replacement, the fields are
        // left alone.
        if(!replaceParent(oldO, newO)) {
            return false;
        }

        try {
            // All five fields are re-read from the list, because oldO may have filled more than
            // one slot. A non-point in any slot surfaces as ClassCastException and is wrapped in
            // SubstituteException.
            point1 = (IPointObject) getMutableParents().get(0);
            point2 = (IPointObject) getMutableParents().get(1);
            point3 = (IPointObject) getMutableParents().get(2);
            point4 = (IPointObject) getMutableParents().get(3);
            center = (IPointObject) getMutableParents().get(4);

            ((AffineTransformationObject) getOwner()).parentReplaced(oldO, newO);
            return true;
        } catch (ClassCastException e) {
            throw new SubstituteException((ICanvasObject) this, oldO, newO, e);
        }
    }

    @Override
    public void setParent(int i, ICanvasObject newO) throws SubstituteException {
        // replaceParentAt hands back the parent it displaced, which the owner needs in order to
        // update its own references.
        ICanvasObject previousParent = super.replaceParentAt(i, newO);
        switch (i) {
            case 0: point1 = (IPointObject)newO; break;
            case 1: point2 = (IPointObject)newO; break;
            case 2: point3 = (IPointObject)newO; break;
            case 3: point4 = (IPointObject)newO; break;
            case 4: center = (IPointObject)newO; break;
        default: throw new IllegalArgumentException("Illegal index:" + i);
        }

        ((AffineTransformationObject)getOwner()).parentReplaced(previousParent, newO);
    }

    @Override
    public Vector2D move(Vector2D dv) {
        // here we will take care of move.
        ((IComponentObject)getOwner()).shiftLocation(dv);
        // The owner is shifted by dv, and dv is returned as the movement applied.
        return dv;
    }

    /*
     * Saving and reading glue
     */

    @Override
    public void save(StorageWriter w) throws StorageException {
        super.save(w);
        // The key names must match the reading constructor below.
        w.createChild("point1").put(point1);
        w.createChild("point2").put(point2);
        w.createChild("point3").put(point3);
        w.createChild("point4").put(point4);
        w.createChild("center").put(center);
    }

    /**
     * Create the glue while reading from file
     * @param r data extracted from file
     */
    public HomothetyFivePointGlue(StorageReader r) throws StorageException {
        super(r, "transformation-glue:homothety-5-points", false);
        point1 = (IPointObject)(r.getChild("point1").getObject());
        point2 = (IPointObject)(r.getChild("point2").getObject());
        point3 = (IPointObject)(r.getChild("point3").getObject());
        point4 = (IPointObject)(r.getChild("point4").getObject());
        center = (IPointObject)(r.getChild("center").getObject());
        // The parents are re-added in the same order as in the main constructor, so saved and new
        // glues index their parents alike.
        addParent(point1);
        addParent(point2);
        addParent(point3);
        addParent(point4);
        addParent(center);
    }

    public IPointObject getPoint1() {
        return point1;
    }

    public void setPoint1(IPointObject point1) {
        // Each point setter goes through setParent with its fixed index, so the parent list and
        // the owner stay in step.
        setParent(0, point1);
    }

    public IPointObject getPoint2() {
        return point2;
    }

    public void setPoint2(IPointObject point2) {
        setParent(1, point2);
    }

    public IPointObject getPoint3() {
        return point3;
    }

    public void setPoint3(IPointObject point3) {
        setParent(2, point3);
    }

    public IPointObject getPoint4() {
        return point4;
    }

    public void setPoint4(IPointObject point4) {
        setParent(3, point4);
    }

    public IPointObject getCenter() {
        return center;
    }

    public void setCenter(IPointObject center) {
        setParent(4, center);
    }

    @Override
    public void setParent(int i, Object value) throws SubstituteException {
        // Generic entry point. A value that is not an ICanvasObject fails on this cast, and a
        // non-point fails on the cast in the typed overload.
        setParent(i,(ICanvasObject) value);
    }
}
