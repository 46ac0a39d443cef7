package rus.sketchpad.helpers.rasterizing;

/**
 * Kind of a sampled curve node. SampledLocus gives MAXIMUM and MINUMUM nodes a tangent parallel to
 * the x axis.
 */
public enum CurveNode$NodeType {
    REGULAR, /// Regular point
    BREAKUP, /// Locus breaks here
    MAXIMUM,
    MINUMUM
}
