/*
 * Returns a parsed constant node's value unconverted, reading it from the node on every
 * evaluation.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import expr.tree.ConstantNode;

final class ConstantValue implements CompiledNode {

    final ConstantNode node;

    ConstantValue(ConstantNode node) {
        this.node = node;
    }

    public Object eval() {
        return node.getValue();
    }
}
