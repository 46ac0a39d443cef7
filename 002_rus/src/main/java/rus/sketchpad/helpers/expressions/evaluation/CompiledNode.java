package rus.sketchpad.helpers.expressions.evaluation;

/**
 * <p>Node of a compiled expression.</p>
 */
interface CompiledNode {

    public Object eval();

}
