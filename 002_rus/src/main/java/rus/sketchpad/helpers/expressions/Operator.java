package rus.sketchpad.helpers.expressions;

import rus.sketchpad.helpers.expressions.analyze.Transformation;

/**
 * Binary operator of the expression language. Priority grows from the logical operators to the
 * power, matching the levels of the parser: a + b * c ^ d is a + (b * (c ^ d)).
 */
public enum Operator {
    // The third value is the group: + and - share group 1, * and / share group 2.
    PLUS("+", 3, 1, true, "+", "+"),
    MINUS("-", 3, 1, false, "-", "-"),
    MUL("*", 4, 2, true, "*", "\u00b7"),
    DIV("/", 4, 2, false, "/", "/"),
    MOD("%", 4, 3, false, "%", "mod"),
    // JavaScriptGenerator writes the power as Math.pow, so there is no infix JavaScript form.
    POW("^", 5, 4, false, null, "^"),
    AND("&", 1, 5, true, "&&", "\u2227"),
    OR("|", 1, 6, true, "||", "\u2228"),
    EQUALS("=", 2, 7, true, "==", "="),
    NOT_EQUALS("!=", 2, 8, true, "!=", "\u2260"),
    LESS("<", 2, 9, false, "<", "&lt;"),
    GREATER(">", 2, 10, false, ">", "&gt;"),
    LESS_OR_EQUALS("<=", 2, 11, false, "<=", "\u2264"),
    GREATER_OR_EQUALS(">=", 2, 12, false, ">=", "\u2265");

    private final String op;
    private final int priority;
    private final int group;
    private final boolean commutative;
    private final String javaScript;
    private final String mathML;
    private final FunctionMetadata metadata;

    Operator(String op, int priority, int group, boolean commutative, String javaScript, String mathML) {
        this.op = op;
        this.priority = priority;
        this.group = group;
        this.commutative = commutative;
        this.javaScript = javaScript;
        this.mathML = mathML;
        this.metadata = new OperatorMetadata(priority == 1 ? Boolean.class : Number.class);
    }

    /**
     * The symbol as it is typed in a formula.
     */
    public String getOp() {
        return op;
    }

    public boolean isCommutative() {
        return commutative;
    }

    public String getJavaScript() {
        return javaScript;
    }

    public String getMathML() {
        return mathML;
    }

    /**
     * Both operands are cast to one type before apply: Boolean for the logical operators, Number
     * for all others.
     */
    public FunctionMetadata getMetadata() {
        return metadata;
    }

    /**
     * Arithmetic gives a Double, comparisons and logical operators a Boolean. Operands that are no
     * numbers count as NaN, as in ExpressionEvaluator.toDouble.
     */
    public Object apply(Object left, Object right) {
        switch (this) {
            case AND:
                return toBoolean(left) && toBoolean(right);
            case OR:
                return toBoolean(left) || toBoolean(right);
            default:
                break;
        }
        final double a = toDouble(left);
        final double b = toDouble(right);
        switch (this) {
            case PLUS:
                return a + b;
            case MINUS:
                return a - b;
            case MUL:
                return a * b;
            case DIV:
                return a / b;
            case MOD:
                return a % b;
            case POW:
                return Math.pow(a, b);
            case EQUALS:
                return a == b;
            case NOT_EQUALS:
                return a != b;
            case LESS:
                return a < b;
            case GREATER:
                return a > b;
            case LESS_OR_EQUALS:
                return a <= b;
            default:
                return a >= b;
        }
    }

    /**
     * @return the operator typed as symbol, or null for any other text.
     */
    public static Operator fromSymbol(String symbol) {
        for (Operator operator : values()) {
            if (operator.op.equals(symbol)) {
                return operator;
            }
        }
        return null;
    }

    /**
     * Binding strength: the higher, the tighter.
     */
    public static int getPriority(Operator operator) {
        return operator.priority;
    }

    /**
     * + and - form one group, * and / another; every other operator is a group of its own.
     */
    public static int group(Operator operator) {
        return operator.group;
    }

    private static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1d : 0d;
        }
        return Double.NaN;
    }

    private static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue() > 0;
        }
        return false;
    }

    /**
     * Two operands of one type; operators have no domain transformation.
     */
    private static final class OperatorMetadata implements FunctionMetadata {
        private final Class argumentType;

        OperatorMetadata(Class argumentType) {
            this.argumentType = argumentType;
        }

        public int getArity() {
            return 2;
        }

        public Class getArgumentType(int arg) {
            return argumentType;
        }

        public boolean isDefinitionalDomainSupported() {
            return false;
        }

        public Transformation getDefinition() {
            return null;
        }
    }
}
