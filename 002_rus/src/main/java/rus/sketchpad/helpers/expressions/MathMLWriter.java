/*
 * Renders an expression tree as MathML text. Each visit appends to the StringBuilder passed as
 * data, recurses through accept, and returns that same builder. The root node adds the outer math
 * element, and operators and functions pick their own element layout.
 */
package rus.sketchpad.helpers.expressions;

import java.util.Iterator;

import expr.tree.ArgumentListNode;
import expr.tree.Node;
import expr.tree.BinaryOpNode;
import expr.tree.BracketsNode;
import expr.tree.ConstantNode;
import expr.tree.EmptyNode;
import expr.tree.FunctionCallNode;
import expr.tree.RootNode;
import expr.tree.UnaryOpNode;
import expr.tree.VariableNode;

public class MathMLWriter implements ExpressionVisitor {
  /**
   * Has no fields of its own, so one instance can serve any number of builders.
   */
  private static final MathMLWriter INSTANCE = new MathMLWriter();

  public Object visitFunction(FunctionCallNode node, Object data) {
    StringBuilder b = (StringBuilder) data;
    String name = node.getName();
    // Three names get special notation: sqrt becomes msqrt, area becomes S with the arguments as a
    // subscript, and dist puts bars around the arguments. For any other name, for example f(x, y),
    // the output is <mi>f</mi> followed by the arguments in mfenced.
    if ("sqrt".equals(name)) {
      b.append("<msqrt>");
      node.getArguments().accept(this, data);
      b.append("</msqrt>");
    } else if ("area".equals(name)) {
      b.append("<msub><mi>S</mi><mrow>");
      node.getArguments().accept(this, data);
      b.append("</mrow></msub>");
    } else if ("dist".equals(name)) {
      b.append("<mo>|</mo>");
      node.getArguments().accept(this, data);
      b.append("<mo>|</mo>");
    } else {
      b.append("<mi>");
      b.append(name);
      b.append("</mi><mfenced>");
      node.getArguments().accept(this, data);
      b.append("</mfenced>");
    }
    return data;
  }

  public Object visitSequence(ArgumentListNode node, Object data) {
    StringBuilder b = (StringBuilder) data;
    // Separators go only between items, so three items get two commas and a single item gets none.
    Iterator iterator = node.getItems().iterator();
    while (iterator.hasNext()) {
      ((Node) iterator.next()).accept(this, data);
      if (iterator.hasNext()) {
        b.append("<mo>,</mo>");
      }
    }
    return data;
  }

  /**
   * Writes an object-ref element whose ref-id is the variable name, not the name as visible text.
   */
  public Object visitReference(VariableNode node, Object data) {
    ((StringBuilder) data)
      .append("<mi><object-ref ref-id=\"")
      .append(node.getName())
      .append("\" /></mi>");
      return data;
  }

  public Object visitParenthesized(BracketsNode node, Object data) {
    StringBuilder b = (StringBuilder) data;
    b.append("<mfenced>");
    node.getChild(0).accept(this, data);
    b.append("</mfenced>");
    return data;
  }

  public Object visitConstant(ConstantNode node, Object data) {
    StringBuilder b = (StringBuilder) data;
    // Non-numeric constants are quoted, with inner quotes backslash-escaped, so a value a"b is
    // written as <mn>"a\"b"</mn>.
    if (node.getType() == NodeType.NUMBER) {
      b.append("<mn>");
      b.append(node.getValue());
      b.append("</mn>");
    } else {
      b.append("<mn>\"");
      b.append(String.valueOf(node.getValue()).replace("\"", "\\\""));
      b.append("\"</mn>");
    }
    return data;
  }

  public Object visitNegation(UnaryOpNode node, Object data) {
    StringBuilder b = (StringBuilder) data;
    // When isNegative is false, the operator leaves no mark and only the operand is written.
    if (node.isNegative()) {
      b.append("<mrow><mo>-</mo><mrow>");
      node.getChild(0).accept(this, data);
      b.append("</mrow></mrow>");
    } else {
      node.getChild(0).accept(this, data);
    }
    return data;
  }

  public Object visitOperation(BinaryOpNode node, Object data) {
    StringBuilder b = (StringBuilder) data;
    Operator op = node.getOperator();
    // Each operand is wrapped in an mrow so that a compound operand counts as one argument of
    // msup, mfrac or the infix form. Operators other than POW, DIV and MOD take their symbol from
    // getMathML.
    if (op == Operator.POW) {
      b.append("<msup><mrow>");
      node.getChild(0).accept(this, data);
      b.append("</mrow><mrow>");
      node.getChild(1).accept(this, data);
      b.append("</mrow></msup>");
    } else if (op == Operator.DIV) {
      b.append("<mfrac><mrow>");
      node.getChild(0).accept(this, data);
      b.append("</mrow><mrow>");
      node.getChild(1).accept(this, data);
      b.append("</mrow></mfrac>");
    } else if (op == Operator.MOD) {
      b.append("<mrow><mrow>");
      node.getChild(0).accept(this, data);
      b.append("</mrow><mo>mod</mo><mrow>");
      node.getChild(1).accept(this, data);
      b.append("</mrow></mrow>");
    } else {
      b.append("<mrow><mrow>");
      node.getChild(0).accept(this, data);
      b.append("</mrow><mo>")
        .append(op.getMathML())
        .append("</mo><mrow>");
      node.getChild(1).accept(this, data);
      b.append("</mrow></mrow>");
    }
    return data;
  }

  public Object visitMath(RootNode node, Object data) {
    StringBuilder b = (StringBuilder) data;
    b.append("<math>");
    node.getChild(0).accept(this, data);
    b.append("</math>");
    return data;
  }

  /**
   * An empty node writes nothing.
   */
  public Object visitNoOp(EmptyNode node, Object data) {
    return data;
  }
}
