package rus.sketchpad.helpers.expressions;

/**
 * Kind of a node of a parsed expression tree; each expr.tree node class has one.
 */
public enum NodeType {
    ROOT,
    UNARY_OP,
    BINARY_OP,
    BRACKETS,
    ARGUMENT_LIST,
    FUNCTION_CALL,
    NUMBER,
    STRING,
    VARIABLE,
    NOOP
}
