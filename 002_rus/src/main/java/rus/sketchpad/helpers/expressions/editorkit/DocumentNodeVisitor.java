/*
 * Parse-tree visitor that marks the source span of each variable reference in its document as an
 * identifier, then returns whatever the inherited visit returns.
 */
package rus.sketchpad.helpers.expressions.editorkit;

import expr.tree.VariableNode;
import rus.sketchpad.helpers.expressions.ChildVisitor;

/**
 * Visitor class to mark identifiers in document content.
 */
class DocumentNodeVisitor extends ChildVisitor {

    final AEDocument document;

    DocumentNodeVisitor(AEDocument doc) {
        this.document = doc;
    }

    @Override
    public Object visitReference(VariableNode ref, Object data) {
        int start = ref.getStartPosition();
        int end = ref.getEndPosition();
        String name = ref.getName();
        document.markIdentifier(name, start, end);
        return super.visitReference(ref, data);
    }
}
