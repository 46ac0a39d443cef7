/*
 * Turns a driver point into a function of one parameter by building a tree of AnalyticsEvaluator
 * nodes that mirrors the dependency chain from the driver down to the pen point. The constructor
 * rejects drivers that do not depend on the pen, creates the root node for the driver, then links
 * the parents that lead to the pen; eval hands t to that root. An identity-keyed cache gives each
 * object one node, so a point reached along two paths shares its node.
 */
package locus;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public final class LocusFunction implements VectorFunction {
    private IPointObject penPoint;
    private IPointObject driverPoint;

    private final AnalyticsEvaluator rootNode;
    private final Map nodeCache = new IdentityHashMap();

    public LocusFunction(IPointObject penPoint, IPointObject driverPoint) {
        this.penPoint = penPoint;
        this.driverPoint = driverPoint;
        // Checked before any node is built, so a rejected pair leaves no partial tree.
        if (!driverPoint.doesDependOn(penPoint)) throw new IllegalStateException("driver does not depend on pen!");
        rootNode = nodeFor(driverPoint);
        linkParents(driverPoint, rootNode);
    }

    private boolean linkParents(ICanvasObject target, AnalyticsEvaluator targetNode) {
        if (!target.doesDependOn(penPoint)) {
            return false;
        }

        final IGlue glue = target.getGlue();

        final IAnalytics analytics = targetNode.analytics;
        final List parents = glue.getParents();

        // Only slots covered by both lists are linked; for example, three analytics entries and
        // two parents fill slots 0 and 1.
        final int count = Math.min(analytics.size(), parents.size());
        for (int i = 0; i < count; i++) {
            final ICanvasObject parent = (ICanvasObject) parents.get(i);

            // No linkParents call is made for the pen, so the walk stops there; only the pen's
            // node is built with the flag true.
            if (parent == this.penPoint) {
                final AnalyticsEvaluator targetChildNode = nodeFor(parent);
                targetNode.children[i] = targetChildNode;
            } else if (parent.doesDependOn(this.penPoint)) {
                final AnalyticsEvaluator detachedNode = nodeFor(parent);
                linkParents(parent, detachedNode);
                targetNode.children[i] = detachedNode;
            } else {
                // A parent that does not depend on the pen gets a null slot.
                targetNode.children[i] = null;
            }
        }
        return true;
    }

    private AnalyticsEvaluator nodeFor(final ICanvasObject parent) {
        // IdentityHashMap compares keys by reference, so two distinct objects that are equal still
        // get separate nodes.
        if (nodeCache.containsKey(parent)) {
            return (AnalyticsEvaluator) nodeCache.get(parent);
        } else {
            final AnalyticsEvaluator newNode = new AnalyticsEvaluator(parent.getGlue().analytics(),
                    parent == this.penPoint);
            nodeCache.put(parent, newNode);
            return newNode;
        }
    }

    public IVectorFunction.Type getType() {
        return IVectorFunction.Type.GENERAL;
    }

    public Vector2D eval(double t) {
        return (Vector2D) rootNode.evaluate(t);
    }
}
