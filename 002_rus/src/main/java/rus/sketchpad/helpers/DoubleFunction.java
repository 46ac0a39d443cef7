package rus.sketchpad.helpers;

/**
 * Real function of any number of real arguments, such as a compiled formula or a function plot.
 */
public interface DoubleFunction {

    double eval(double... args);
}
