/*
 * Parses formulas with one analyzer and evaluates the tree in one of two ways: by a context
 * evaluator that reads x as a constant in a shared function library, or by a compiled
 * DoubleFunction whose eval arguments are bound to named variables. Other tests turn the same
 * trees into JavaScript and run them in Rhino, build symbolic gradients, simplify a tree in place,
 * and check the text and position of parse errors.
 */
package rus.sketchpad.helpers.expressions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import algebra.simplify.DerivativeBuilder;
import algebra.simplify.Simplifier;
import expr.tree.RootNode;
import rus.sketchpad.helpers.DoubleFunction;
import rus.sketchpad.helpers.expressions.evaluation.ContextEvaluator;
import rus.sketchpad.helpers.expressions.evaluation.FastEvaluatorBuilder;
import rus.sketchpad.helpers.expressions.evaluation.JavaScriptGenerator;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.helpers.expressions.parser.ParseException;
import rus.sketchpad.helpers.runtime.FunctionLibrary;

/**
 * Typed formulas through the parser, the evaluators, the JavaScript translation and the symbolic
 * derivative.
 */
class ExpressionEngineTest {

    /**
     * JUnit makes a new test instance for each test method, so constants registered in the library
     * by one test are not seen by another.
     */
    private final ExpressionAnalyzer analyzer = new ExpressionAnalyzer();
    private final FunctionLibrary library = new FunctionLibrary();

    /**
     * Sets x as a library constant before each evaluation, replacing any earlier value, because
     * the context evaluator reads x only from the library.
     */
    private double evaluate(String formula, double x) throws Exception {
        library.registerConstant("x", x);
        return new ContextEvaluator(library).evaluate(analyzer.parse(formula));
    }

    /**
     * The compiled function takes its eval arguments in the order of the given variable names, so
     * eval(-1) binds x to -1.
     */
    private DoubleFunction compile(String formula, String... variables) throws Exception {
        return FastEvaluatorBuilder.compile(analyzer.parse(formula), library, Collections.EMPTY_MAP, Arrays.asList(variables));
    }

    @Test
    void evaluatesFormulaWithBuiltInFunctions() throws Exception {
        // With x = 2: sin(2) + 2^2 = sin(2) + 4.
        assertEquals(Math.sin(2) + 4, evaluate("sin(x)+x^2", 2), 1e-12);
        assertEquals(Math.sin(-1) + 1, compile("sin(x) + x^2", "x").eval(-1), 1e-12);
        // arguments are separated by ';' and a comma is a decimal separator
        assertEquals(6, evaluate("max(1;2)*3", 0), 0);
        // "3,5" is read as 3.5, and 3.5 * 2 = 7.
        assertEquals(7, evaluate("3,5*2", 0), 0);
        assertEquals(15, compile("max(x;2)*3", "x").eval(5), 0);
        // the sign binds looser than the power, which is right-associative
        assertEquals(-4, evaluate("-2^2", 0), 0);
        // Worked values: -2^2 is -(2^2) = -4, and 2^3^2 is 2^(3^2) = 2^9 = 512 rather than 8^2 =
        // 64.
        assertEquals(512, evaluate("2^3^2", 0), 0);
    }

    @Test
    void evaluatesPiecewiseFunction() throws Exception {
        // Pairs are a value and a condition, and a last lone value applies when no condition
        // holds: at -2 the result is (-2)^2 = 4, and at 3 it is 3.
        DoubleFunction f = compile("piecewise(x^2; x<0; x)", "x");
        assertEquals(4, f.eval(-2), 0);
        assertEquals(3, f.eval(3), 0);
        // Both ends of the range are included, so at x = 2 the condition holds and the value is 1.
        assertEquals(1, evaluate("piecewise(1; x>=0 & x<=2; 0)", 2), 0);
    }

    @Test
    void translatesToJavaScript() throws Exception {
        String script = JavaScriptGenerator.toJavaScript(analyzer.parse("sin(x)+x^2"));
        // Rhino ties a Context to the current thread, so each Context.enter is paired with
        // Context.exit in finally, even when the assertion fails.
        Context context = Context.enter();
        try {
            Scriptable scope = context.initStandardObjects();
            // x is put into the script's global scope as 2, so the script gives sin(2) + 4.
            scope.put("x", scope, 2);
            Object value = context.evaluateString(scope, script, "formula", 1, null);
            assertEquals(Math.sin(2) + 4, Context.toNumber(value), 1e-12);
        } finally {
            Context.exit();
        }
    }

    @Test
    void translatesATextWithABackslashToTheSameJavaScriptText() throws Exception {
        // The formula is a quoted text that holds backslashes, including one before an n. The
        // JavaScript must keep them as backslashes, so that Rhino does not read a newline and
        // returns the same characters.
        String script = JavaScriptGenerator.toJavaScript(analyzer.parse("\"C:\\new\\\""));
        Context context = Context.enter();
        try {
            Object value = context.evaluateString(context.initStandardObjects(), script, "formula", 1, null);
            assertEquals("C:\\new\\", Context.toString(value));
        } finally {
            Context.exit();
        }
    }

    @Test
    void differentiatesSymbolically() throws Exception {
        // For x^2 + y^2 - 4 at (1, 2), the partial derivatives are 2x = 2 and 2y = 4.
        DoubleFunction[] gradient = new DerivativeBuilder(library, Arrays.asList("x", "y")).gradient(analyzer.parse("x^2+y^2-4"), 0.01);
        assertEquals(2, gradient[0].eval(1, 2), 1e-12);
        assertEquals(4, gradient[1].eval(1, 2), 1e-12);
        DoubleFunction[] product = new DerivativeBuilder(library, Arrays.asList("x")).gradient(analyzer.parse("sin(x)*x"), 0.01);
        // By the product rule, d/dx (sin x * x) = cos x * x + sin x, which at x = 1 is cos 1 + sin
        // 1.
        assertEquals(Math.cos(1) + Math.sin(1), product[0].eval(1), 1e-12);
    }

    @Test
    void simplifyingKeepsTheValue() throws Exception {
        RootNode root = analyzer.analyze("(x-2)-3");
        // simplify changes the tree in place, and with x = 10 its value must still be (10 - 2) - 3
        // = 5.
        Simplifier.createDefault().simplify(root);
        library.registerConstant("x", 10.0);
        assertEquals(5, new ContextEvaluator(library).evaluate(root), 0);
    }

    @Test
    void reportsMalformedFormula() {
        ParseException error = assertThrows(ParseException.class, () -> analyzer.parse("1+*2"));
        assertEquals("Unexpected \"*\" at position 3", error.getMessage());
        // The message counts from 1 and getPosition counts from 0, so the '*' at index 2 is
        // reported as position 3.
        assertEquals(2, error.getPosition());
        error = assertThrows(ParseException.class, () -> analyzer.parse("max(1;2"));
        // The call is never closed, so the parser reaches the end at position 8, one past the 7
        // characters, while it still expects another argument.
        assertEquals("Expected ;, but found \"end of formula\" at position 8", error.getMessage());
        error = assertThrows(ParseException.class, () -> analyzer.parse("2x"));
        // A number followed by a name is not taken as a product, so the parse stops after "2" and
        // finds x left over.
        assertEquals("Expected end of formula, but found \"x\" at position 2", error.getMessage());
    }
}
