/*
 * Holds a quotient of two jscience Polynomials as a Function and a Field; RationalEvaluator builds
 * its results from it. Each operation returns a new Rational made from the parts' own times, plus,
 * minus, pow and differentiate. Because of this, no shown method changes an instance after
 * construction, and common factors are never cancelled. Field's times and plus are routed to add
 * and divide.
 */
package rus.sketchpad.helpers.expressions.analyze.polynom;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javolution.text.Text;
import javolution.text.TextBuilder;

import org.jscience.mathematics.function.Constant;
import org.jscience.mathematics.function.Function;
import org.jscience.mathematics.function.Polynomial;
import org.jscience.mathematics.function.Variable;
import org.jscience.mathematics.number.Float64;
import org.jscience.mathematics.structure.Field;

public class Rational extends Function implements Field {

    private Polynomial numerator;


    private Polynomial denominator;

    public Rational(Polynomial numerator, Polynomial demoninator) {
        this.numerator = numerator;
        this.denominator = demoninator;
    }

    @Override
    public List getVariables() {
        // The set removes variables that appear in both parts. The list order follows the set's
        // iteration order, not the order in the parts.
        Set vars = new THashSet();
        vars.addAll(numerator.getVariables());
        vars.addAll(denominator.getVariables());
        return new ArrayList(vars);
    }

    /**
     * Numerator value over denominator value at the variables' current values.
     */
    @Override
    public Object evaluate() {
        // Both parts' evaluate results are cast to Field, which fails with ClassCastException for
        // any other type.
        return ((Field) numerator.evaluate()).times(((Field) denominator.evaluate()).inverse());
    }

    @Override
    public Text toText() {
        TextBuilder tb = TextBuilder.newInstance();
        tb.append(numerator.toText());
        tb.append(" / ");
        tb.append(denominator.toText());
        return tb.toText();
    }

    public Rational add(Rational anotherRational) {
        // Combines part with like part through times: numerator with numerator, denominator with
        // denominator.
        return new Rational(numerator.times(anotherRational.numerator), denominator.times(anotherRational.denominator));
    }

    public Rational divide(Rational anotherRational) {
        // Cross-combines the parts: numerator.times(other denominator), plus other
        // numerator.times(denominator), over denominator.times(other denominator).
        return new Rational(numerator.times(anotherRational.denominator).plus(anotherRational.numerator.times(denominator)), denominator.times(anotherRational.denominator));
    }

    public Rational opposite() {
        // Only the numerator is negated; the denominator is kept unchanged.
        return new Rational(numerator.opposite(), denominator);
    }

    @Override
    public Rational pow(int i) {
        return new Rational(numerator.pow(i), denominator.pow(i));
    }

    /**
     * The new Rational shares the same numerator and denominator objects.
     */
    public Object copy() {
        return new Rational(numerator, denominator);
    }

    public Rational inverse() {
        // Swaps the two parts, so 2/x becomes x/2.
        return new Rational(denominator, numerator);
    }

    public boolean isConstant() {
        // True only when both parts are Constant instances.
        return numerator instanceof Constant && denominator instanceof Constant;
    }

    public Field getValue() {
        // Multiplies the numerator's value by the inverse of the denominator's value, so Float64
        // parts 6 and 4 give 1.5.
        if (numerator instanceof Constant && denominator instanceof Constant)
            return (Field) ((Field) ((Constant) numerator).getValue()).times(((Field) ((Constant) denominator).getValue()).inverse());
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
        // Applies the quotient rule (n'·d - d'·n) / d², leaving d² unreduced.
        return new Rational(numerator.differentiate(variable).times(denominator).minus(denominator.differentiate(variable).times(numerator)), denominator.times(denominator));
    }

    public static Rational fromPolynomial(Polynomial pol) {
        // The denominator is the constant 1.
        return new Rational(pol, Constant.valueOf(Float64.ONE));
    }

    public static Rational fromDouble(double v) {
        return new Rational(Constant.valueOf(Float64.valueOf(v)), Constant.valueOf(Float64.ONE));

    }


    /**
     * Entry points for Field. Any argument that is not a Rational fails with
     * ClassCastException.
     */
    public Object times(Object second) {
        return add((Rational) second);
    }

    public Object plus(Object second) {
        return divide((Rational) second);
    }
}
