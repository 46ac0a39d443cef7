/*
 * Visitor that adds the name of every function call and variable reference it meets in an
 * expression tree to a caller-supplied Set; ScriptSource.getIds is the caller that fills it here.
 * Each override records the name first and then calls super, so ChildVisitor's own handling still
 * runs.
 */
package rus.sketchpad.helpers.scripting;

import java.util.Set;

import expr.tree.FunctionCallNode;
import expr.tree.VariableNode;
import rus.sketchpad.helpers.expressions.ChildVisitor;

// collects all ids used
final class IdentifierCollector extends ChildVisitor {
    final Set collectedIds;
    final ScriptSource outer;

    IdentifierCollector(ScriptSource scriptSource, Set target) {
        outer = scriptSource;
        collectedIds = target;
    }

    @Override
    public Object visitFunction(FunctionCallNode functionCall, Object data) {
        collectedIds.add(functionCall.getName());
        return super.visitFunction(functionCall, data);
    }

    @Override
    public Object visitReference(VariableNode variable, Object data) {
        collectedIds.add(variable.getName());
        return super.visitReference(variable, data);
    }
}
