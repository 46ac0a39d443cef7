/*
 * Places a point at the weighted average of any number of point parents. The weights are divided
 * by their sum once, at construction, so validate only adds up weight times position: points (0,0)
 * and (4,0) with weights 1 and 3 normalize to 0.25 and 0.75 and give (3,0). Parents are added in
 * array order, so a parent index is also an index into points and weights.
 */
package glue;

import java.util.Arrays;
import java.util.List;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

public class CenterOfInertiaGlue extends ParentedGlue {
    IPointObject[] points;
    double[] weights;

    public CenterOfInertiaGlue(IPointObject[] _points, double[] _weights) {
        super("point-glue:center-of-inertia");
        // The assert runs only with assertions enabled; checkSizes enforces the same rule on every
        // run.
        assert _points.length == _weights.length;
        points = _points;
        weights = _weights;
        // Sizes are checked before any parent is added. Normalizing comes last and rescales the
        // caller's array in place, since weights shares it.
        checkSizes();
        attachPoints();
        normalizeWeights();
    }

    public CenterOfInertiaGlue(StorageReader nodeGlue) throws StorageException {
        super(nodeGlue, "point-glue:center-of-inertia");
        List pointsList = (List) nodeGlue.getChild("points").getObject();
        List weightsList = (List) nodeGlue.getChild("weights").getObject();
        Object[] pointArray = pointsList.toArray();
        Object[] weightsArray = weightsList.toArray();

        points = new IPointObject[pointArray.length];
        weights = new double[weightsArray.length];
        for (int i = 0; i < pointArray.length; ++i) {
            points[i] = (IPointObject) pointArray[i];
        }
        for (int i = 0; i < weightsArray.length; ++i) {
            // Each stored weight must unbox as a Double; these are the normalized values written
            // by save, so normalizing again leaves them unchanged apart from rounding.
            weights[i] = (Double) weightsArray[i];
        }
        checkSizes();
        attachPoints();
        normalizeWeights();
    }

    public Class getParentType(int index) {
        if (index < points.length) {
            return IPointObject.class;
        }else{
            throw new IllegalArgumentException("Index should be <" + points.length + " but got " + index);
        }
    }

    public void validate() {
        GlueHost owner = (GlueHost) getOwner();
        // points[0] exists because checkSizes rejects an empty array.
        Vector2D value = points[0].getVector().mul(weights[0]);
        for (int i = 1; i < points.length; ++i) {
            value = value.add(points[i].getVector().mul(weights[i]));
        }
        owner.setVector(value);
    }

    public boolean isDepends(ICanvasObject parent) {
        for (IPointObject point : points) {
            if (point == parent || point.doesDependOn(parent)) {
                return true;
            }
        }
        return false;
    }

    public boolean isParentsValid() {
        for (IPointObject point : points) {
            if (!point.isValid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Vector2D transferMovement(int parentIndex, Vector2D movement) {
        return movement;
    }

    public boolean substitute(ICanvasObject _old, ICanvasObject _new) throws SubstituteException {
        // The index is taken before the swap, since afterwards _old is no longer in the list. When
        // _old is absent, replaceParent returns false before the index of -1 is used.
        int index = getMutableParents().indexOf(_old);
        if(!replaceParent(_old, _new)) return false;
        points[index] = (IPointObject) _new;
        ((GlueHost) getOwner()).parentReplaced(_old, _new);
        return true;
    }

    @Override
    public void setParent(int parentIndex, ICanvasObject parent) throws SubstituteException {
        ICanvasObject oldParent = (ICanvasObject) getMutableParents().get(parentIndex);
        super.replaceParentAt(parentIndex, parent);
        points[parentIndex] = (IPointObject) parent;
        ((GlueHost) getOwner()).parentReplaced(oldParent, parent);
    }

    @Override
    public void save(StorageWriter nodeGlue) throws StorageException {
        super.save(nodeGlue);
        // Weights are boxed into Doubles so they can be stored as a list; the saved values are the
        // normalized ones.
        Double[] ws = new Double[weights.length];
        for (int i = 0; i < weights.length; ++i) {
            ws[i] = weights[i];
        }
        nodeGlue.createChild("points").put(Arrays.asList(points));
        nodeGlue.createChild("weights").put(Arrays.asList(ws));
    }

    private void checkSizes() {
        if (points.length != weights.length) {
            throw new IllegalStateException("Number of points does not match number of weights.");
        }
        // An empty system is rejected, which validate relies on.
        if(0 == points.length){
            throw new IllegalStateException("No points specified!");
        }
    }

    private void normalizeWeights() {
        double sum = 0;
        for (double w : weights) {
            sum += w;
        }
        // A near-zero sum cannot be divided out, so construction fails. Negative weights are
        // accepted as long as the total is nonzero: 2 and -1 sum to 1 and stay 2 and -1.
        if (Math.abs(sum) < 1e-10) {
            throw new IllegalStateException(ResourceManager.getString("center-of-inertia-zero-weight-system"));
        }
        for (int i = 0; i < weights.length; ++i) {
            weights[i] /= sum;
        }
    }

    private void attachPoints() {
        for (IPointObject point : points) {
            addParent(point);
        }
    }

    @Override
    public IAnalytics analytics() {
        return new WeightedVectorSum(this, points.length);
    }
}
