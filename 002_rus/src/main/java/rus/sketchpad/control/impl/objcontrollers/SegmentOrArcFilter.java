/*
 * Accepts line objects of the segment variant and arc objects that are not circles, so a full
 * circle is rejected even if it also counts as an arc.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

final class SegmentOrArcFilter implements ObjectFilter
{
	final StrokeController owner;

	SegmentOrArcFilter( StrokeController strokeController )
	{
		owner = strokeController;
	}

	public boolean evaluate( ICanvasObject object )
	{
		return (object instanceof ILineObject && ((ILineObject)object).getLineVariant() == LineVariant.SEGMENT)
				|| (object instanceof IArcObject && !(object instanceof ICircleObject));
	}
}
