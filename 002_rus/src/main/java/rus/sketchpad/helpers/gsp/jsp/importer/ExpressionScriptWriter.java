/*
 * Walks a parsed expression tree and appends JavaScript-like text to a shared StringBuilder.
 * Variable letters are replaced with the uids of the objects the statement refers to. Each visitor
 * method appends its own text and recurses through accept or visitChildren. All methods return
 * null, so the result exists only in the builder.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.util.Iterator;

import expr.tree.ArgumentListNode;
import expr.tree.BinaryOpNode;
import expr.tree.BracketsNode;
import expr.tree.ConstantNode;
import expr.tree.FunctionCallNode;
import expr.tree.Node;
import expr.tree.UnaryOpNode;
import expr.tree.VariableNode;
import rus.sketchpad.helpers.gsp.jsp.ast.Arguments;
import rus.sketchpad.model.ICanvasObject;

class ExpressionScriptWriter extends rus.sketchpad.helpers.expressions.ChildVisitor {

    private final StringBuilder builder;
    private final Arguments arguments;
    private final SketchImporter context;

    public ExpressionScriptWriter(StringBuilder builder, Arguments arguments, SketchImporter context) {

        this.builder = builder;
        this.arguments = arguments;
        this.context = context;
    }

    @Override
    public Object visitFunction(FunctionCallNode node, Object param) {
        builder.append(node.getName());
        visitChildren(node, param);
        return null;
    }

    @Override
    public Object visitSequence(ArgumentListNode node, Object param) {
        builder.append("(");
        for (Iterator i = node.getItems().iterator(); i.hasNext();) {

            Node each = (Node) i.next();
            each.accept(this, param);
            if (i.hasNext()) {
                builder.append(";");
            }
        }

        builder.append(")");
        return null;
    }

    /**
     * The first letter of the variable name, minus 65 ('A'), selects an argument. For example, "C"
     * gives 2, and arguments.get(2) is the importer object index whose uid gets written.
     */
    @Override
    public Object visitReference(VariableNode node, Object param) {
        // variable letters A, B, C... index into the statement's arguments
        int argIndex = node.getName().charAt(0) - 65;
        int objIndex = (Integer) arguments.get(argIndex);
        ICanvasObject obj = context.getObject(objIndex);
        builder.append(obj.getUid());

        return null;
    }

    @Override
    public Object visitParenthesized(BracketsNode parentheselized, Object param) {
        builder.append("(");
        visitChildren(parentheselized, param);
        builder.append(")");

        return null;
    }

    @Override
    public Object visitConstant(ConstantNode pureDecimal, Object param) {
        builder.append(pureDecimal.getValue());
        return null;
    }

    @Override
    public Object visitNegation(UnaryOpNode iNegatedDecimal, Object param) {
        if (iNegatedDecimal.isNegative()) {
            builder.append("-");
        }
        builder.append("(");
        visitChildren(iNegatedDecimal, param);
        builder.append(")");

        return null;
    }

    /**
     * Each operand and the whole operation get their own parentheses. For example, A + 2 becomes
     * "((uidA)+(2))", which keeps the source grouping whatever the target's precedence rules are.
     */
    @Override
    public Object visitOperation(BinaryOpNode operation, Object param) {
        builder.append("((");
        operation.getChild(0).accept(this, param);
        builder.append(")");
        builder.append(operation.getOperator().getOp());
        builder.append("(");
        operation.getChild(1).accept(this, param);
        builder.append("))");

        return null;
    }
}
