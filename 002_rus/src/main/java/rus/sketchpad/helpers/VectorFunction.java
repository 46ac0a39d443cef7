package rus.sketchpad.helpers;

/**
 * A parametric plane curve that can be evaluated and rasterized.
 */
public interface VectorFunction extends IVectorFunction {
}
