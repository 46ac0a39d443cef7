/*
 * Builds a JavaScript check for the selected objects. describeArguments joins one check call per
 * object into a single if condition, then appends the success and failure branches built from
 * SCRIPT_OK and SCRIPT_WRONG. canApply and CheckableObjectFilter accept the same object types, so
 * what the user can pick and what the command validates stay in step. The command's name and step
 * messages come from ResourceManager keys, and the command reports a single argument, which is the
 * whole list of picked objects.
 */
package rus.sketchpad.control.impl.controllers.templates;

import java.util.Iterator;
import java.util.List;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.impl.controllers.CommandSpec;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.decorative.components.TextInputFieldObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

public class ScriptCheckTemplate implements CommandSpec {
    public static final String ANSWER_WELLDONE = ResourceManager
            .getString("controllers.script-template-check.answer-welldone"); //$NON-NLS-1$
    public static final String ANSWER_OK = ResourceManager
            .getString("controllers.script-template-check.answer-ok"); //$NON-NLS-1$
    public static final String ANSWER_WRONG = ResourceManager
            .getString("controllers.script-template-check.answer-wrong"); //$NON-NLS-1$
    /**
     * Format pattern for the success branch. When SCORM.isAvailable() is true it sets score 1.0,
     * commits, and alerts %1$s and %2$s followed by the learner name. Otherwise it alerts %3$s.
     */
    public static final String SCRIPT_OK = "\n" +
            "\tif(SCORM.isAvailable()){\n" +
            "\t\tSCORM.setScore(1.0);\n" +
            "\t\tSCORM.commitData();\n" +
            "\t\talert('%1$s. %2$s '+SCORM.getLearnerName());\n" +
            "\t}else{\n" +
            "\t\talert('%3$s');\n" +
            "\t}\n";
    /**
     * Format pattern for the failure branch. It sets score 0.0, commits and alerts %1$s when SCORM
     * is available, otherwise it alerts %2$s.
     */
    public static final String SCRIPT_WRONG = "\n" +
            "\tif(SCORM.isAvailable()){\n" +
            "\t\tSCORM.setScore(0.0);\n" +
            "\t\tSCORM.commitData();\n" +
            "\t\talert('%1$s');\n" +
            "\t}else{\n" +
            "\t\talert('%2$s');\n" +
            "\t}\n";

    public String getName() {
        return ResourceManager.getString("controllers.script-template-check.name"); //$NON-NLS-1$
    }

    /**
     * Expects a non-empty list, as canApply requires. For a point with uid A followed by a text
     * field with uid B, the condition becomes "if( check( workbook.activeSheet,A ) &&\n
     * checkInputField( B, '' ) ){", followed by the two branches.
     */
    public String describeArguments(List arguments) {
        StringBuffer script = new StringBuffer();
        boolean first = true;
        script.append("if( "); //$NON-NLS-1$
        for (Iterator j = arguments.iterator(); j.hasNext();) {
            ICanvasObject canvasObject = (ICanvasObject) j.next();
            // Indents every condition after the first so that continuation lines sit under the
            // opening "if( ".
            if (!first)
                script.append("    "); //$NON-NLS-1$
            first = false;
            if (canvasObject instanceof TextInputFieldObject) {
                script.append("checkInputField( "); //$NON-NLS-1$
                script.append(canvasObject.getUid());
                // Text input fields are checked against an empty string argument rather than
                // through the sheet.
                script.append(", '' )");
            } else {
                script.append("check( workbook.activeSheet,"); //$NON-NLS-1$
                script.append(canvasObject.getUid());
                script.append(" )"); //$NON-NLS-1$
            }
            // The "&&" joiner is written only between items, so the last condition is followed
            // directly by " ){".
            if (j.hasNext())
                script.append(" &&\n"); //$NON-NLS-1$
        }
        script.append(" ){"); //$NON-NLS-1$
        // ANSWER_OK fills both %1$s and %3$s, so the no-SCORM alert shows only the OK text.
        // ANSWER_WELLDONE goes just before the learner name.
        script.append(String.format(SCRIPT_OK,ANSWER_OK,ANSWER_WELLDONE, ANSWER_OK));
        script.append("}else{");//$NON-NLS-1$
        // ANSWER_WRONG fills both placeholders, so the alert text is the same with or without
        // SCORM.
        script.append(String.format(SCRIPT_WRONG,ANSWER_WRONG, ANSWER_WRONG));
        script.append("}"); //$NON-NLS-1$
        return script.toString();
    }

    /**
     * Stops at the first object that is neither a point, a text field, an arc, nor a segment, line
     * or ray. Such objects, including lines of other variants, reach the return false.
     */
    public boolean canApply(List selectedObjects) {
        for (Iterator i = selectedObjects.iterator(); i.hasNext();) {
            ICanvasObject canvasObject = (ICanvasObject) i.next();
            if ((!(canvasObject instanceof IPointObject)) &&
                    (!(canvasObject instanceof TextInputFieldObject)) &&
                    (!(canvasObject instanceof IArcObject))) {
                if (canvasObject instanceof ILineObject) {
                    ILineObject lineObject = (ILineObject) canvasObject;
                    LineVariant variant = lineObject.getLineVariant();
                    if ((variant == LineVariant.SEGMENT) || (variant == LineVariant.LINE) ||
                            (variant == LineVariant.RAY))
                        continue;
                }
                return false;
            }
        }
        // Every object passed the test. An empty selection still yields false.
        return !selectedObjects.isEmpty();
    }

    public int getArgumentCount() {
        return 1;
    }

    /**
     * A new filter is created on each call, and the argument index is ignored.
     */
    public ObjectFilter getFilter(int argumentIndex) {
        return new CheckableObjectFilter(this);
    }

    public String getStatusMessage(int argumentIndex) {
        return ResourceManager.getString("controllers.script-template-check.step1"); //$NON-NLS-1$
    }

    public String getFinalStepMessage() {
        return ResourceManager.getString("controllers.script-template-check.step2"); //$NON-NLS-1$
    }

    /**
     * Cursor ids are returned as literal keys; they are not looked up in ResourceManager here.
     */
    public String getCursorType(int argumentIndex) {
        return "cursors.script.check-objects.step1"; //$NON-NLS-1$
    }

    public String getFinalCursorType() {
        return "cursors.script.check-objects.step2"; //$NON-NLS-1$
    }

    public boolean acceptsArgument(int argumentIndex) {
        return true;
    }
}
