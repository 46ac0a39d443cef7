/*
 * Ties a point, the GlueHost owner, to a parametric curve, its single parent, through a stored
 * parameter t. validate maps t to coordinates on the curve, and move maps a dragged position back
 * to a parameter. Storage keeps the curve and t under the children "curve" and "parameter". Every
 * change of t invalidates the owner so that it is placed again, and analytics computes the same
 * placement from optional substituted arguments.
 */
package glue;

import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.AnalyticsBase;
import sheet.ParentedGlue;

/**
 * Places the point at parameter t of a curve (parent 0). Dragging the point slides it along the
 * curve.
 */
public class CurveGlue extends ParentedGlue<GlueHost> implements OnCurveGlue, IMovableGlue {
    private double parameter;

    public CurveGlue(IParametricCurveObject curve, double parameter) {
        this(PointFactory.CURVE_GLUE_TYPE_ID, curve, parameter);
    }

    protected CurveGlue(String typeId, IParametricCurveObject curve, double parameter) {
        super(typeId);
        this.parameter = parameter;
        addParent(curve);
    }

    protected CurveGlue(String typeId, StorageReader reader) throws StorageException {
        super(reader, typeId);
        addParent((IParametricCurveObject) reader.getChild("curve").getObject());
        parameter = reader.getChild("parameter").getDouble();
    }

    public IParametricCurveObject getCurve() {
        // Each constructor adds exactly one parent, so index 0 is always the curve.
        return (IParametricCurveObject) getParents().get(0);
    }

    public double getParameter() {
        return parameter;
    }

    public void setParameter(double t) {
        parameter = t;
        invalidateOwner();
    }

    public Class getParentType(int index) {
        if (index == 0) {
            return IParametricCurveObject.class;
        }
        // Only index 0 exists; any other index is rejected.
        throw new IllegalArgumentException("Index can be 0 (curve) only, but got " + index);
    }

    /**
     * A parameter outside the curve's range leaves the point invalid.
     */
    public void validate() {
        GlueHost owner = (GlueHost) getOwner();
        IParametricCurveObject curve = getCurve();
        // Only a parameter the curve accepts becomes coordinates; otherwise the owner is marked
        // invalid rather than moved.
        if (curve.isParameterValid(parameter)) {
            owner.setVector(curve.toCoordinate(parameter));
        } else {
            owner.markInvalid();
        }
    }

    public boolean isParentsValid() {
        return getCurve().isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        // The check is transitive: the point depends on whatever its curve depends on.
        return object == getCurve() || getCurve().doesDependOn(object);
    }

    /**
     * The point goes to the curve point nearest to the dragged position; the displacement actually
     * made is returned.
     */
    public Vector2D move(Vector2D displacement) {
        GlueHost owner = (GlueHost) getOwner();
        Vector2D old = owner.getVector();
        // The target point goes through toParametric, and setParameter invalidates the owner;
        // getVector on the next line validates the owner first. If the point is at (2,0) and is
        // dragged by (1,0.5), and toParametric maps (3,0.5) to 3 while the curve maps 3 to (3,0),
        // then (1,0) is returned.
        setParameter(getCurve().toParametric(old.translate(displacement)));
        Vector2D now = owner.getVector();
        // A null position yields a zero displacement instead of a failure.
        return now == null ? Vector2D.ZERO : now.diff(old);
    }

    /**
     * Dragging the point never moves its curve.
     */
    public Vector2D transferMovement(int parentIndex, Vector2D movement) {
        // Returning zero means dragging the point never moves its curve.
        return Vector2D.ZERO;
    }

    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("curve").put(getCurve());
        writer.createChild("parameter").putDouble(parameter);
    }

    /**
     * Argument 0 is the curve as a function, argument 1 the parameter.
     */
    public IAnalytics analytics() {
        return new AnalyticsBase(2) {
            public Object eval() {
                // A set argument overrides the stored parameter or the live curve; with neither
                // set, the result is the point's own placement.
                double t = isArgumentSet(1) ? ((Number) get(1)).doubleValue() : parameter;
                VectorFunction curve = isArgumentSet(0) ? (VectorFunction) get(0) : getCurve();
                return curve == null ? null : curve.eval(t);
            }
        };
    }
}
