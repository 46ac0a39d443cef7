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

    final CirclePointRadiusController controller4;

    GlueTargetStep(final CirclePointRadiusController controller4, final String name, final String hintKey, final String cursorKey, final ObjectFilter only) {
        super(name, hintKey, cursorKey, only);
        this.controller4 = controller4;
    }

    @Override
    protected void hoverObjects(final List objects, final MouseEvent e, final Vector2D position) {
        super.hoverObjects(objects, e, position);
        // Only a single hovered object is taken as the glue target; with several candidates the
        // circle keeps its previous glue and visibility.
        if (1 == objects.size()) {
            final ILineObject line = (ILineObject) objects.get(0);
            if (null != controller4.circle) {
                controller4.circle.setGlue(new PointRadiusGlue(controller4.centerPoint, line));
                // The circle is added on the first hover only, under its center point's owner;
                // later hovers just re-glue it.
                if (null == controller4.circle.getOwner()) {
                    controller4.addObject(controller4.circle, controller4.centerPoint.getOwner());
                }
                controller4.circle.setVisibility(Visibility.VISIBLE);
            }
        } else {
            // Hovering nothing hides the circle again.
            if (objects.isEmpty() && null != controller4.circle) {
                controller4.circle.setVisibility(Visibility.SUPERHIDDEN);
            }
        }
    }

}
