/*
 * Accepts every object except points, and also null, since instanceof is false for null.
 */
package rus.sketchpad.control.impl.fsm.impl;

import app.objectfilter.ObjectFilter;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;

final class NotPointFilter implements ObjectFilter {
    public boolean evaluate(ICanvasObject object) {
        return !(object instanceof IPointObject);
    }
}
