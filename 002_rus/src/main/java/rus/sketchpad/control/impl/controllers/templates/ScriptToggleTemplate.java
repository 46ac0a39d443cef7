/*
 * Turns the selected canvas objects into one toggleObjectsVisibility(...) script call listing
 * their uids. Like the show and hide templates, it accepts any ICanvasObject and needs only a
 * non-empty selection. The name and step texts are resource lookups, and the cursor ids are
 * literal keys.
 */
package rus.sketchpad.control.impl.controllers.templates;

import java.util.Iterator;
import java.util.List;

import app.objectfilter.ObjectFilter;
import app.objectfilter.TypeFilter;
import rus.sketchpad.control.impl.controllers.CommandSpec;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;

public class ScriptToggleTemplate implements CommandSpec {

    public String getName() {
        return ResourceManager.getString("controllers.script-template-toggle.name"); //$NON-NLS-1$
    }

    /**
     * Each uid is appended with a leading space and separated by commas, in list order. For uids
     * A, B and C the result is "toggleObjectsVisibility(  A, B, C);". An empty list gives
     * "toggleObjectsVisibility( );".
     */
    public String describeArguments(List arguments) {
        StringBuffer script = new StringBuffer(200);
        script.append("toggleObjectsVisibility( ");
        for (Iterator j = arguments.iterator(); j.hasNext();) {
            ICanvasObject canvasObject = (ICanvasObject) j.next();
            script.append(" ").append(canvasObject.getUid());
            if (j.hasNext()) {
                script.append(",");
            }
        }
        script.append(");");
        return script.toString();
    }

    public boolean canApply(List selectedObjects) {
        // The command can be applied only to a non-empty selection.
        return !selectedObjects.isEmpty();
    }

    public int getArgumentCount() {
        return 1;
    }

    public ObjectFilter getFilter(int argumentIndex) {
        // Matches any canvas object, whatever the argument index.
        return new TypeFilter(ICanvasObject.class);
    }

    public String getStatusMessage(int argumentIndex) {
        return ResourceManager.getString("controllers.script-template-toggle.step1"); //$NON-NLS-1$
    }

    public String getFinalStepMessage() {
        return ResourceManager.getString("controllers.script-template-toggle.step2"); //$NON-NLS-1$
    }

    public String getCursorType(int argumentIndex) {
        return "cursors.script.toggle-objects.step1"; //$NON-NLS-1$
    }

    public String getFinalCursorType() {
        return "cursors.script.toggle-objects.step2"; //$NON-NLS-1$
    }

    public boolean acceptsArgument(int argumentIndex) {
        return true;
    }
}
