package glue;

import rus.sketchpad.model.Vector2D;
import sheet.AnalyticsBase;

/**
 * Weighted sum of the owner's points. A bound argument i replaces point i and is multiplied by
 * weights[i] like it. Example: unbound points (1,0) and (0,2) with weights 2 and 3 give (2,6).
 */
final class WeightedVectorSum extends AnalyticsBase {
    final CenterOfInertiaGlue owner;

    WeightedVectorSum(CenterOfInertiaGlue owner, int expectedBindings) {
        super(expectedBindings);
        this.owner = owner;
    }

    public Object eval() {
        Vector2D res;
        if (isArgumentSet(0)) {
            res = ((Vector2D) get(0)).mul(owner.weights[0]);
        } else {
            res = owner.points[0].getVector().mul(owner.weights[0]);
        }
        for (int i = 1; i < owner.points.length; i++) {
            Vector2D toAdd;
            if (isArgumentSet(i)) {
                toAdd = (Vector2D) get(i);
            } else {
                toAdd = owner.points[i].getVector();
            }
            res = res.add(toAdd.mul(owner.weights[i]));
        }
        return res;
    }
}
