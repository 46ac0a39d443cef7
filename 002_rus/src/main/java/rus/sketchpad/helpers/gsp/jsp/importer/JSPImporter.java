/*
 * Groups the unchecked import failure, which carries the failing statement's index and, when it is
 * known, the statement itself.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import rus.sketchpad.helpers.gsp.jsp.ast.Statement;

/**
 * Holds the failure that the importers raise for a statement they cannot turn into an object.
 */
public final class JSPImporter {

    private JSPImporter() {
    }

    public static final class ObjectNotImportedException extends RuntimeException {

        private final int index;
        private final Statement statement;

        /**
         * Only an index is known here, so getStatement returns null for this exception.
         */
        public ObjectNotImportedException(int index) {

            this.index = index;
            this.statement = null;
        }

        public ObjectNotImportedException(Statement statement) {

            // The message stays null; the statement must not be null, because its index is read
            // from it.
            this(null, statement);
        }

        public ObjectNotImportedException(String message, Statement statement) {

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
}
