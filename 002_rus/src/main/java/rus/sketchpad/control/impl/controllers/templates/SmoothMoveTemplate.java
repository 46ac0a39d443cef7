/*
 * Describes the smoothMovePointTo script template, using its parent's two-point selection rules
 * and adding a speed argument.
 */
package rus.sketchpad.control.impl.controllers.templates;

import java.util.List;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;

/**
 * Шаблон сглаженного движения точки к заданной позиции (smoothMovePointTo)
 * @see MoveTemplate
 */
public class SmoothMoveTemplate extends TwoPointTemplate {

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return ResourceManager
                .getString("controllers.script-template-smove.name");
    }

    public String describeArguments(List selected) {

        if ( selected.size() != 2 ) {
            throw new IllegalArgumentException( "2 objects required" );
        }

        ICanvasObject obj0 = (ICanvasObject) selected.get(0);
        ICanvasObject obj1 = (ICanvasObject) selected.get(1);
        
        // The speed 0.7 is converted by ModelHelpers using the space of the first object's owner,
        // so that object must have an owner.
        double speed = ModelHelpers.speedToLogical(obj0.getOwner().getSpace(), 0.7d);
        // %3$s prints the double through Double.toString; uids A and B with a speed of 1.5 give
        // "smoothMovePointTo( A, B, 1.5);".
        return String.format(
                "smoothMovePointTo( %1$s, %2$s, %3$s);", obj0
                        .getUid(), obj1.getUid(), speed);
    }

    /**
     * {@inheritDoc}
     */
    public String getStatusMessage(int index) {
        // Index 0 and index 1 map to the step1 and step2 keys; step3 is the final step.
        return ResourceManager.getString("controllers.script-template-smove.step" + (index + 1));
    }

    /**
     * {@inheritDoc}
     */
    public String getFinalStepMessage() {
        return ResourceManager.getString("controllers.script-template-smove.step3");
    }

    /**
     * {@inheritDoc}
     */
    public String getCursorType(int index) {
        return "cursors.script.smooth-move-point-to.step" + (index + 1);
    }

    /**
     * {@inheritDoc}
     */
    public String getFinalCursorType() {
        return "cursors.script.smooth-move-point-to.step3";
    }
}
