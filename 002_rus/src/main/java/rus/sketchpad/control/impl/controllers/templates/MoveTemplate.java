/*
 * Describes the movePointTo script template: its localised name, the step messages and cursor keys
 * for its two point arguments, and the call text built from the two chosen objects.
 */
package rus.sketchpad.control.impl.controllers.templates;

import java.util.List;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;

/**
 * Шаблон экшна перемещения точки к другой позиции (movePointTo)
 * 
 * @see SmoothMoveTemplate
 */
public class MoveTemplate extends TwoPointTemplate {

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return ResourceManager.getString("controllers.script-template-move.name");
    }

    /**
     * Builds the call from the two uids in selection order; uids A and B give "movePointTo( A, B
     * );". Any other list size throws IllegalArgumentException.
     */
    public String describeArguments(List selected) {

        if ( selected.size() != 2 ) {
            throw new IllegalArgumentException( "2 objects required" );
        }

        StringBuffer buffer = new StringBuffer( 200 );
        buffer.append( "movePointTo(" ).append(" ");
        buffer.append( ((ICanvasObject) selected.get( 0 )).getUid() ).append( ",").append(" ");
        buffer.append( ((ICanvasObject) selected.get( 1 )).getUid() ).append(" ");
        buffer.append( ");" );

        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    public String getStatusMessage(int index) {
        // Index 0 gives the step1 key and index 1 gives step2; the final step uses step3.
        return ResourceManager.getString("controllers.script-template-move.step" + (index + 1));
    }

    /**
     * {@inheritDoc}
     */
    public String getFinalStepMessage() {
        return ResourceManager.getString("controllers.script-template-move.step3");
    }

    /**
     * {@inheritDoc}
     */
    public String getCursorType(int index) {
        return "cursors.script.move-point-to.step" + (index + 1);
    }

    /**
     * {@inheritDoc}
     */
    public String getFinalCursorType() {
        return "cursors.script.move-point-to.step3";
    }
}
