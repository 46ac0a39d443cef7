/*
 * Accepts the canvas objects that the check-script template can test: points, text input fields
 * and arcs, plus lines whose variant is segment, line or ray. It rejects every other object,
 * including lines of other variants. The same type test is repeated in
 * ScriptCheckTemplate.canApply, so the two must change together.
 */
package rus.sketchpad.control.impl.controllers.templates;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.decorative.components.TextInputFieldObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

final class CheckableObjectFilter implements ObjectFilter {
    final ScriptCheckTemplate owner;

    CheckableObjectFilter(ScriptCheckTemplate owner) {
        this.owner = owner;
    }

    public boolean evaluate(ICanvasObject canvasObject) {
        if ((canvasObject instanceof IPointObject) ||
                (canvasObject instanceof TextInputFieldObject) ||
                (canvasObject instanceof IArcObject)) {
            return true;
        }
        // A line is accepted only for these three variants; any other variant falls through to
        // false.
        if (canvasObject instanceof ILineObject) {
            ILineObject lineObject = (ILineObject) canvasObject;
            LineVariant variant = lineObject.getLineVariant();
            if ((variant == LineVariant.SEGMENT) ||
                    (variant == LineVariant.LINE) ||
                    (variant == LineVariant.RAY))
                return true;
        }
        return false;
    }
}
