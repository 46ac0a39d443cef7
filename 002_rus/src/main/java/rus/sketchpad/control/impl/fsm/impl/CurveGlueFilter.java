package rus.sketchpad.control.impl.fsm.impl;

import app.objectfilter.ObjectFilter;
import glue.CurveGlue2;
import glue.IntersectionGlue;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGlue;

/**
 * Accepts objects glued to a curve (CurveGlue2) or to an intersection. A null glue fails both
 * instanceof tests and is rejected.
 */
final class CurveGlueFilter
    implements ObjectFilter
{

    CurveGlueFilter()
    {
    }

    public boolean evaluate(ICanvasObject icanvasobject)
    {
        IGlue iglue = icanvasobject.getGlue();
        return iglue instanceof CurveGlue2 || iglue instanceof IntersectionGlue;
    }
}
