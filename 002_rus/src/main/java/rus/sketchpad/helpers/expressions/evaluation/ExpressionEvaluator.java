package rus.sketchpad.helpers.expressions.evaluation;

import expr.tree.ArgumentListNode;
import expr.tree.BinaryOpNode;
import expr.tree.BracketsNode;
import expr.tree.ConstantNode;
import expr.tree.EmptyNode;
import expr.tree.FunctionCallNode;
import expr.tree.RootNode;
import expr.tree.UnaryOpNode;
import expr.tree.VariableNode;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.FunctionMetadata;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.CheckboxGlue;
import rus.sketchpad.model.impl.decorative.components.ParameterComponent;
import rus.sketchpad.model.impl.decorative.components.TextObject;

/**
 * Evaluates an expression tree; subclasses resolve functions and variables by name.
 */
public abstract class ExpressionEvaluator implements ExpressionVisitor {

    /** {@inheritDoc} */
    public Object visitSequence(ArgumentListNode sequence, Object arg) {
        // Evaluates each argument in order and returns them as an Object array, so an empty list
        // gives a zero-length array and visitFunction can cast the result to Object[].
        final int children = sequence.getChildCount();
        final Object[] results = new Object[children];
        for (int i = 0; i < children; i++) {
            results[i] = sequence.getChild(i).accept(this, arg);
        }
        return results;
    }

    /** {@inheritDoc} */
    public Object visitParenthesized(BracketsNode node, Object arg) {
        // Brackets only group, so the value of the first child is passed through untouched.
        return node.getChild(0).accept(this, arg);
    }

    /** {@inheritDoc} */
    public Object visitNegation(UnaryOpNode negation, Object arg) {
        // The operand is converted to double before the sign is checked, so even a unary plus
        // turns a component or boolean into a number, and +true gives 1.0.
        final double r = toDouble(negation.getChild(0).accept(this, arg));
        return negation.isNegative() ? -r : r;
    }

    /** {@inheritDoc} */
    public Object visitOperation(BinaryOpNode operation, Object arg) {
        final Operator operator = operation.getOperator();
        // Both operands are evaluated, left and then right, before the operator's metadata is
        // looked at.
        final Object left = operation.getChild(0).accept(this, arg);
        final Object right = operation.getChild(1).accept(this, arg);
        final FunctionMetadata meta = operator.getMetadata();
        // With metadata, canvas objects are cast to the declared argument types; without it, text
        // and parameter components become doubles, checkboxes become booleans, and any other value
        // passes through as it is.
        if (meta != null) {
            final Class leftType = meta.getArgumentType(0);
            final Class rightType = meta.getArgumentType(1);
            return operator.apply(castOperand(left, leftType), castOperand(right, rightType));
        } else {
            return operator.apply(normalizeValue(left), normalizeValue(right));
        }
    }

    /** {@inheritDoc} */
    public Object visitMath(RootNode math, Object arg) {
        // The root's first child holds the expression, and its value is returned unchanged.
        return math.getChild(0).accept(this, arg);
    }

    /** {@inheritDoc} */
    public Object visitNoOp(EmptyNode noOp, Object arg) {
        return null;
    }

    /**
     * Returns the double result of expression evaluation. For non-numeric results returns NaN.
     *
     * @param expr a parsed expression
     * @return the double value of expression evaluation.
     * @throws rus.sketchpad.helpers.expressions.evaluation.EvaluatorException in case of an error
     */
    public double evaluate(ExpressionNode expr) throws EvaluatorException {
        // Starts the walk with a null visitor argument, which the visit methods here only pass
        // along.
        return toDouble(expr.accept(this, null));
    }

    private Object normalizeValue(Object visitorResult) {
        final boolean isText = visitorResult instanceof TextObject;
        final boolean isParameter = visitorResult instanceof ParameterComponent;
        if (isText || isParameter) {
            return toDouble(visitorResult);
        }
        if (visitorResult instanceof CheckboxGlue) {
            return toBoolean(visitorResult);
        }
        return visitorResult;
    }

    /**
     * Hands a canvas object to its factory's metadata for conversion to argumentType; any other
     * value, including null and plain numbers, is returned unchanged whatever the type.
     */
    public static Object castOperand(Object visitorResult, Class argumentType) {
        if (visitorResult instanceof ICanvasObject) {
            final ICanvasObject component = (ICanvasObject) visitorResult;
            return component.getFactory().getMetadata().castAs(component, argumentType);
        } else {
            return visitorResult;
        }
    }

    /**
     * Converts a visitor result to double: numbers through doubleValue, canvas objects through
     * their metadata's Number cast (NaN when that cast gives null), true as 1 and false as 0, and
     * null, strings and anything else as NaN.
     */
    public static double toDouble(Object visitorResult) {
        if (visitorResult instanceof Number) {
            return ((Number) visitorResult).doubleValue();
        } else if (visitorResult instanceof ICanvasObject) {
            final ICanvasObject component = (ICanvasObject) visitorResult;
            final Number r = (Number) component.getFactory().getMetadata().castAs(component, Number.class);
            return null != r ? r.doubleValue() : Double.NaN;
        } else if (visitorResult instanceof Boolean) {
            return (Boolean) visitorResult ? 1d : 0d;
        } else {
            return Double.NaN;
        }
    }

    /**
     * Converts a visitor result to boolean: null is false, and canvas objects try a Boolean cast
     * first and then a Number cast. Numbers are true only when strictly positive, so -3 and 0 give
     * false and 0.5 gives true, and any other type is false.
     */
    public static boolean toBoolean(Object visitorResult) {
        if (null == visitorResult) {
            return false;
        } else if (visitorResult instanceof Boolean) {
            return (Boolean)visitorResult;
        } else if (visitorResult instanceof ICanvasObject) {
            final ICanvasObject component = (ICanvasObject) visitorResult;
            Object r = component.getFactory().getMetadata().castAs(component, Boolean.class);
            if (null != r) {
                return (Boolean) r;
            }
            r = component.getFactory().getMetadata().castAs(component, Number.class);
            if (null != r) {
                return ((Number) r).doubleValue() > 0;
            }
            return false;
        } else if (visitorResult instanceof Number) {
            return ((Number)visitorResult).doubleValue() > 0;
        } else {
            return false;
        }
    }

    /**
     * Only NUMBER constants evaluate, and their stored value is returned without conversion; any
     * other constant type throws UnsupportedOperationException.
     */
    public Object visitConstant(ConstantNode constant, Object arg) {
        if (constant.getType() == NodeType.NUMBER) {
            return constant.getValue();
        } else {
            throw new UnsupportedOperationException("Only number constants supported now");
        }
    }

    public Object visitFunction(FunctionCallNode call, Object arg) {
        // Relies on the arguments node evaluating to an Object[], as visitSequence returns, so the
        // arguments are evaluated before the function is resolved.
        return callFunction(call.getName(), (Object[]) call.getArguments().accept(this, arg));
    }

    public Object visitReference(VariableNode variable, Object arg) {
        // Only the name is passed on, and the subclass decides what an unknown name yields.
        return lookupVariable(variable.getName());
    }

    /**
     * Supplied by subclasses, and called with arguments already evaluated from left to right; the
     * returned object flows unchanged into operators and the converters.
     */
    protected abstract Object callFunction(String name, Object[] args);

    /**
     * Supplied by subclasses to return the object bound to a variable name, which the operators
     * and converters here then consume.
     */
    protected abstract Object lookupVariable(String name);
}
