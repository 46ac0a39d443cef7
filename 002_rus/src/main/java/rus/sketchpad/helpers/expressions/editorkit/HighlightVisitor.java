/*
 * Walks a parse tree with the ExpressionStyler as context. Each variable reference is styled over
 * its source range with the style for its name, and each function call styles only its start
 * token. Both then defer to ChildVisitor's handling. A context of any other type makes the cast
 * fail.
 */
package rus.sketchpad.helpers.expressions.editorkit;

import expr.tree.FunctionCallNode;
import expr.tree.VariableNode;
import rus.sketchpad.helpers.expressions.ChildVisitor;

class HighlightVisitor extends ChildVisitor {
	@Override
	public Object visitReference(VariableNode reference, Object context) {

		ExpressionStyler editor = (ExpressionStyler) context;
		editor.setRangeAttributes(reference.getStartPosition(), reference.getEndPosition(),
				editor.getStyle(editor.getVariableStyle(reference.getName())));
		return super.visitReference(reference, context);
	}

	@Override
	public Object visitFunction(FunctionCallNode call, Object context) {
		ExpressionStyler editor = (ExpressionStyler) context;
		String styleName = editor.getFunctionStyle(call.getName());
		editor.applyStyleToToken(call.getStartToken(), styleName);
		return super.visitFunction(call, context);
	}
}
