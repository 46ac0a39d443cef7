/*
 * Turns the selected canvas objects into one hideObjects(...) script call that lists their uids.
 * The filter accepts any ICanvasObject, and canApply demands only a non-empty selection. The name
 * and step messages are resource lookups, while the cursor ids are literal keys.
 */
package rus.sketchpad.control.impl.controllers.templates;

import java.util.Iterator;
import java.util.List;

import app.objectfilter.ObjectFilter;
import app.objectfilter.TypeFilter;
import rus.sketchpad.control.impl.controllers.CommandSpec;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;

public class ScriptHideTemplate implements CommandSpec {

    public String getName() {
        return ResourceManager.getString("controllers.script-template-hide.name"); //$NON-NLS-1$
    }

    /**
     * Builds the call from the objects' uids in list order. For uids A and B the result is
     * "hideObjects(  A, B);", with a double space after the parenthesis because each uid is
     * prefixed by a space. An empty list gives "hideObjects( );".
     */
    public String describeArguments(List arguments) {
        StringBuilder script = new StringBuilder(200);
        script.append("hideObjects( ");
        for (Iterator j = arguments.iterator(); j.hasNext();) {
            ICanvasObject canvasObject = (ICanvasObject) j.next();
            script.append(" ").append(canvasObject.getUid());
            // A comma goes only between uids, never after the last.
            if (j.hasNext()) {
                script.append(",");
            }
        }
        script.append(");");
        return script.toString();
    }

    public boolean canApply(List selectedObjects) {
        // Any non-empty selection qualifies, since the filter has already limited it to canvas
        // objects.
        return !selectedObjects.isEmpty();
    }

    public int getArgumentCount() {
        return 1;
    }

    public ObjectFilter getFilter(int argumentIndex) {
        // Matches every canvas object; the argument index is ignored.
        return new TypeFilter(ICanvasObject.class);
    }

    public String getStatusMessage(int argumentIndex) {
        return ResourceManager.getString("controllers.script-template-hide.step1"); //$NON-NLS-1$
    }

    public String getFinalStepMessage() {
        return ResourceManager.getString("controllers.script-template-hide.step2"); //$NON-NLS-1$
    }

    public String getCursorType(int argumentIndex) {
        return "cursors.script.hide-objects.step1"; //$NON-NLS-1$
    }

    public String getFinalCursorType() {
        return "cursors.script.hide-objects.step2"; //$NON-NLS-1$
    }

    public boolean acceptsArgument(int argumentIndex) {
        return true;
    }
}
