package rus.sketchpad.helpers;

import rus.sketchpad.model.Vector2D;

/**
 * A plane curve as a function of one real parameter.
 */
public interface IVectorFunction {

    /**
     * GENERAL: any parametric curve; Y_FROM_X: the graph of a function, x being the parameter.
     */
    public enum Type {
        GENERAL, Y_FROM_X
    }

    public Type getType();

    /**
     * The point at the parameter, or null where the curve is not defined.
     */
    public Vector2D eval(double t);
}
