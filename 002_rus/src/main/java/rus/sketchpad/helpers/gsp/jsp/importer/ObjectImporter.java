package rus.sketchpad.helpers.gsp.jsp.importer;

import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ICanvasObject;

/**
 * Extension point that creates sketch objects from parsed JSP statements.
 */
public interface ObjectImporter {

    /**
     * Tells whether create can handle a statement with this operation name.
     */
    boolean supports(String operationName);

    /**
     * Builds, registers and styles the object for the statement, and returns it.
     */
    ICanvasObject create(SketchImporter ctx, Statement statement);

}
