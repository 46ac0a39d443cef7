package rus.sketchpad.helpers.expressions.analyze.polynom;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javolution.text.Text;
import javolution.text.TextBuilder;

import handlers.CompositeHandler;

import org.jscience.mathematics.function.Constant;
import org.jscience.mathematics.function.Function;
import org.jscience.mathematics.function.Polynomial;
import org.jscience.mathematics.function.Variable;
import org.jscience.mathematics.number.Float64;

/**
 * Numerator over denominator. Each operation returns a new Rational and never changes this one.
 */
public class Rational extends Function implements CompositeHandler {

    private Polynomial numerator;


    private Polynomial denominator;

    public Rational(Polynomial numerator, Polynomial demoninator) {
        this.numerator = numerator;
        this.denominator = demoninator;
    }

    @Override
    public List getVariables() {
        // A set merges both parts' variables, so a shared one appears once. The list order follows
        // the set, not the expression.
        Set vars = new THashSet();
        vars.addAll(numerator.getVariables());
        vars.addAll(denominator.getVariables());
        return new ArrayList(vars);
    }

    @Override
    public Text c() {
        // Produces numerator " / " denominator, with no parentheses around either part.
        TextBuilder tb = TextBuilder.a();
        tb.a(numerator.c());
        tb.a(" / ");
        tb.a(denominator.c());
        return tb.c();
    }

    public Rational add(Rational anotherRational) {
        // Combines part with like part through c: numerator with numerator, denominator with
        // denominator.
        return new Rational(numerator.c(anotherRational.numerator), denominator.c(anotherRational.denominator));
    }

    public Rational divide(Rational anotherRational) {
        // Cross-combines the parts: numerator.c(other denominator), then b with other
        // numerator.c(denominator), over denominator.c(other denominator).
        return new Rational(numerator.c(anotherRational.denominator).b(anotherRational.numerator.c(denominator)), denominator.c(anotherRational.denominator));
    }

    public Rational complete() {
        return new Rational(numerator.dq(), denominator);
    }

    @Override
    public Rational W(int i) {
        return new Rational(numerator.W(i), denominator.W(i));
    }

    public Object supply() {
        // The new Rational shares this numerator and denominator objects.
        return new Rational(numerator, denominator);
    }

    public Rational getResult() {
        // Swaps the parts.
        return new Rational(denominator, numerator);
    }

    public boolean isConstant() {
        return numerator instanceof Constant && denominator instanceof Constant;
    }

    public CompositeHandler getValue() {
        // Requires isConstant(), otherwise IllegalStateException.
        if (numerator instanceof Constant && denominator instanceof Constant)
            return (CompositeHandler) ((CompositeHandler) ((Constant) numerator).getValue()).apply(((CompositeHandler) ((Constant) denominator).getValue()).getResult());
        else
            throw new IllegalStateException("" + this + " is not a constant");
    }

    public Polynomial getDevidend() {
        return numerator;
    }

    public Polynomial getDevisor() {
        return denominator;
    }

    public Rational differentiate(Variable variable) {
        return new Rational(numerator.b(variable).c(denominator).b(denominator.b(variable).c(numerator)), denominator.c(denominator));
    }

    public static Rational fromPolynomial(Polynomial pol) {
        return new Rational(pol, Constant.b(Float64.ONE));
    }

    public static Rational fromDouble(double v) {
        return new Rational(Constant.b(Float64.ac(v)), Constant.b(Float64.ONE));

    }


    /**
     * Entry points for CompositeHandler. Any argument that is not a Rational fails with
     * ClassCastException.
     */
    public Object apply(Object second) {
        return add((Rational) second);
    }

    public Object process(Object second) {
        return divide((Rational) second);
    }
}
