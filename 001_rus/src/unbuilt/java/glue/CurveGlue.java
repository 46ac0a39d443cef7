/*
 * An IGlue that exposes the parametric curve it is attached to.
 */
package glue;

import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IParametricCurveObject;

public interface CurveGlue extends IGlue {
    IParametricCurveObject getCurve();
}
