/*
 * Accepts a canvas object when it is valid and its controller reports that it intersects the given
 * rectangle, on the given sheet and canvas view. Invalid objects are rejected without consulting
 * the controller.
 */
package app.objectfilter;

import java.awt.Rectangle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.InteractiveCanvasView;

public class ControllerAcceptFilter implements ObjectFilter {

    private static final Log log = LogFactory.getLog(ControllerAcceptFilter.class);

    private final Rectangle rect;
    private final ISheet sheet;
    private final InteractiveCanvasView canvas;

    public ControllerAcceptFilter(final ISheet sheet,
                                  final InteractiveCanvasView canvas,
                                  final Rectangle rect) {
        this.sheet = sheet;
        this.canvas = canvas;
        this.rect = rect;
    }

    @Override
    public boolean evaluate(final ICanvasObject t) {
        // The validity check comes first, so getController is only called on valid objects.
        if (t.isValid()) {
            return t.getController().intersects2(this.sheet, canvas, rect);
        }
        return false;
    }
}
