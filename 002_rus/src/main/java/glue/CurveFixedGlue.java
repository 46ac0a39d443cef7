/*
 * Keeps a point on a curve at a fixed parameter: the initial or stored position goes to CurveGlue,
 * and setParameter here ignores every new value.
 */
package glue;

import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;

public class CurveFixedGlue extends CurveGlue {

    public CurveFixedGlue(IParametricCurveObject curve, double initialPosition) {
        super("point-glue:curve-fixed", curve, initialPosition);
    }

    public CurveFixedGlue(StorageReader nodeGlue) throws StorageException {
        super("point-glue:curve-fixed", nodeGlue);
    }

    @Override
    public void setParameter(double t) {
    }
}
