/*
 * Runtime exception naming a statement, or an index when there is no statement, whose object was
 * not imported.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import rus.sketchpad.helpers.gsp.jsp.ast.Statement;

public final class JSPImporter$ObjectNotImportedException extends RuntimeException {

    private final int index;
    private final Statement statement;

    /**
     * Only this constructor leaves statement null; the others take the index from the statement.
     */
    public JSPImporter$ObjectNotImportedException(int index) {

        this.index = index;
        this.statement = null;
    }

    public JSPImporter$ObjectNotImportedException(Statement statement) {

        this(null, statement);
    }

    /**
     * The statement must not be null, because its index is read here.
     */
    public JSPImporter$ObjectNotImportedException(String message, Statement statement) {

        super(message);
        this.statement = statement;
        this.index = statement.index();
    }

    public int getIndex() {

        return index;
    }

    public Statement getStatement() {

        return statement;
    }
}
