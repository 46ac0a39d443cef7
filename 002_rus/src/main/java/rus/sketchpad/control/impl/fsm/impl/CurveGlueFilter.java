package rus.sketchpad.control.impl.fsm.impl;

import app.objectfilter.ObjectFilter;
import glue.OnCurveGlue;
import glue.IntersectionGlue;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGlue;

/**
 * Accepts objects glued to a curve (OnCurveGlue) or to an intersection. A null glue fails both
 * instanceof tests and is rejected.
 */
final class CurveGlueFilter
    implements ObjectFilter
{

    CurveGlueFilter()
    {
    }

    public boolean evaluate(ICanvasObject object)
    {
        IGlue glue = object.getGlue();
        return glue instanceof OnCurveGlue || glue instanceof IntersectionGlue;
    }
}
