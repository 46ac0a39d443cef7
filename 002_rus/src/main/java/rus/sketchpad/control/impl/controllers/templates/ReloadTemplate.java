/*
 * Describes a reload script command that takes no canvas objects: it always applies, and its text
 * and messages come only from resource strings.
 */
package rus.sketchpad.control.impl.controllers.templates;

import java.util.List;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.impl.controllers.CommandSpec;
import rus.sketchpad.global.ResourceManager;

/**
 * Template for reloading script
 */
public class ReloadTemplate implements CommandSpec {
    /**
     * {@inheritDoc}
     */
    public String getName() {
        return ResourceManager.getString("controllers.script-template-reload.name");
    }

    /**
     * {@inheritDoc}
     */
    public String describeArguments(List selected) {
        // The selection is ignored, so the text is the same for any list.
        return ResourceManager.getString("controllers.script-template-reload.script" );
    }

    /**
     * {@inheritDoc}
     */
    public boolean canApply(List selected) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public int getArgumentCount() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public ObjectFilter getFilter(int index) {
        // With getArgumentCount at 0, no index is valid; every per-argument method throws for any
        // index, including 0.
        throw new IndexOutOfBoundsException( "no arguments defined" );
    }

    /**
     * {@inheritDoc}
     */
    public String getStatusMessage(int index) {
        throw new IndexOutOfBoundsException( "no arguments defined" );
    }

    /**
     * {@inheritDoc}
     */
    public String getCursorType(int index) {
        throw new IndexOutOfBoundsException( "no arguments defined" );
    }

    /**
     * {@inheritDoc}
     */
    public String getFinalCursorType() {
        // There is no final cursor key for this command.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public boolean acceptsArgument(int index) {
        throw new IndexOutOfBoundsException( "no arguments defined" );
    }

    /**
     * {@inheritDoc}
     */
    public String getFinalStepMessage() {
        return ResourceManager.getString("controllers.script-template-reload.step1" );
    }
}
