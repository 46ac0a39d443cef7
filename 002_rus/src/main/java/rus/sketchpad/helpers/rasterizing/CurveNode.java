package rus.sketchpad.helpers.rasterizing;

import rus.sketchpad.model.Vector2D;

public interface CurveNode {

    /**
     * getPosition values: INBOUND is zero, and ABOVE and BELOW are separate bits.
     */
    int INBOUND = 0x00;
    int ABOVE = 0x01;
    int BELOW = 0x02;

    /**
     * Gets point this curve point represents.
     */
    Vector2D getPoint();

    /**
     * Parameter for this point
     */
    double getParameter();

    /**
     * Gets nearest bounds directive
     */
    int getPosition();

    CurveNode getNext();

    CurveNode getPrevious();

    boolean isEmpty();

    /**
     * Kind of a sampled curve node. SampledLocus gives MAXIMUM and MINUMUM nodes a tangent parallel to
     * the x axis.
     */
    public enum NodeType {
        REGULAR, /// Regular point
        BREAKUP, /// Locus breaks here
        MAXIMUM,
        MINUMUM
    }
}
