/*
 * Describes the presentation script command for a selection made only of ActionComponent objects,
 * building a call that lists their uids with 1000 placed between consecutive ones.
 */
package rus.sketchpad.control.impl.controllers.templates;

import java.util.Iterator;
import java.util.List;

import app.objectfilter.ObjectFilter;
import app.objectfilter.TypeFilter;
import rus.sketchpad.control.impl.controllers.CommandSpec;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.ActionComponent;

/**
 * Шаблон скрипта presentation для выбранных ActionComponent
 */
public class ScriptPresentationTemplate implements CommandSpec {

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return ResourceManager.getString("controllers.script-template-presentation.name");
    }

    /**
     * {@inheritDoc}
     */
    public String describeArguments(List selected) {
        // An empty selection throws. For uids A, B and C the loop gives "presentation(  A, 1000,
        // B, 1000, C);" with two spaces after the bracket, and a single uid A gives "presentation(
        // A);".
        if ( selected.isEmpty() ) {
            throw new IllegalArgumentException( "Should be at least 1 object" );
        }
        StringBuffer buffer = new StringBuffer( 200 );
        buffer.append( "presentation(" ).append( " " );
        Iterator<ICanvasObject> iter = selected.iterator();
        while( iter.hasNext() ) {
            ICanvasObject object = iter.next();
            buffer.append( " " ).append( object.getUid() );
            if ( iter.hasNext() ) {
                buffer.append( ", " ).append( 1000 ).append( "," );
            }
        }
        buffer.append( ");" );
        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    public boolean canApply(List selected) {
        // One object that is not an ActionComponent rejects the whole selection, and an empty list
        // is rejected too.
        for( ICanvasObject component : (List<ICanvasObject>) selected ) {
            if ( !( component instanceof ActionComponent ) ) {
                return false;
            }
        }
        return !selected.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    public int getArgumentCount() {
        // One argument slot; getFilter, the messages and the cursor key all ignore the index they
        // are given.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectFilter getFilter(int index) {
        return new TypeFilter( ActionComponent.class );
    }

    /**
     * {@inheritDoc}
     */
    public String getStatusMessage(int index) {
        return ResourceManager.getString( "controllers.script-template-presentation.step1" );
    }

    /**
     * {@inheritDoc}
     */
    public String getFinalStepMessage() {
        return ResourceManager.getString( "controllers.script-template-presentation.step2" );
    }

    /**
     * {@inheritDoc}
     */
    public String getCursorType(int index) {
        return "cursors.script.presentation.step1";
    }

    /**
     * {@inheritDoc}
     */
    public String getFinalCursorType() {
        return "cursors.script.presentation.step2";
    }

    /**
     * {@inheritDoc}
     */
    public boolean acceptsArgument(int index) {
        // Returns true for every index.
        return true;
    }
}
