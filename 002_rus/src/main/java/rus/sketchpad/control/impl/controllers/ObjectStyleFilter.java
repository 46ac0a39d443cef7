package rus.sketchpad.control.impl.controllers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.styles.LineStyle;

/**
 * Accepts objects whose style is a {@link LineStyle}
 */
class ObjectStyleFilter implements ObjectFilter {

    /**
     * Objects whose style is null or of another class are rejected.
     */
    public boolean evaluate( ICanvasObject object ) {
        return object.getStyle() instanceof LineStyle;
    }
}
