/*
 * Selection step that, on hover, glues the circle of its CirclePointRadiusController to the single
 * line under the cursor and shows it. It reads and writes that controller's circle and centerPoint
 * fields directly.
 */
package rus.sketchpad.control.impl.objcontrollers;

import circle.PointRadiusGlue;
import java.awt.event.MouseEvent;
import java.util.List;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;

/**
 * Step for gluing the circle to some line object
 *
 */
final class GlueTargetStep extends ObjectSelectionStep {

    final CirclePointRadiusController controller;

    GlueTargetStep(final CirclePointRadiusController controller, final String name, final String hintKey, final String cursorKey, final ObjectFilter only) {
        super(name, hintKey, cursorKey, only);
        this.controller = controller;
    }

    @Override
    protected void hoverObjects(final List objects, final MouseEvent e, final Vector2D position) {
        super.hoverObjects(objects, e, position);
        // Exactly one hovered object rebinds the circle, and the cast requires that object to be
        // an ILineObject.
        if (1 == objects.size()) {
            final ILineObject line = (ILineObject) objects.get(0);
            if (null != controller.circle) {
                controller.circle.setGlue(new PointRadiusGlue(controller.centerPoint, line));
                // The circle is added to the centre point's owner only the first time, while it
                // has no owner yet.
                if (null == controller.circle.getOwner()) {
                    controller.addObject(controller.circle, controller.centerPoint.getOwner());
                }
                controller.circle.setVisibility(Visibility.VISIBLE);
            }
        } else {
            // With nothing hovered the circle is superhidden, while two or more hovered objects
            // leave it as it was.
            if (objects.isEmpty() && null != controller.circle) {
                controller.circle.setVisibility(Visibility.SUPERHIDDEN);
            }
        }
    }

}
