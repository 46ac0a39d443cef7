/*
 * Gives formulas an area measure: one stateless AreaMeasure walks an Area's flattened path and
 * adds one signed term per edge.
 */
package format;

import java.awt.geom.Area;
import java.awt.geom.PathIterator;

/**
 * Measures of shapes for formulas.
 */
public final class AreaMeasures {

    private AreaMeasures() {
    }

    /**
     * The area of a shape: the shoelace sums of its flattened outlines, holes wound the other way
     * and so subtracted.
     */
    public static AreaMeasure create() {
        return new AreaMeasure() {
            public double apply(Area area) {
                double sum = 0, startX = 0, startY = 0, x = 0, y = 0;
                double[] c = new double[6];
                // Flattening with tolerance 1e-3 turns curves into straight segments, so only
                // move, line and close segments need handling.
                for (PathIterator i = area.getPathIterator(null, 1e-3); !i.isDone(); i.next()) {
                    switch (i.currentSegment(c)) {
                    case PathIterator.SEG_MOVETO:
                        startX = x = c[0];
                        startY = y = c[1];
                        break;
                    case PathIterator.SEG_LINETO:
                        sum += x * c[1] - c[0] * y;
                        x = c[0];
                        y = c[1];
                        break;
                    case PathIterator.SEG_CLOSE:
                        // Adds the closing edge back to the outline's start; without it the
                        // polygon's last side would be missing.
                        sum += x * startY - startX * y;
                        x = startX;
                        y = startY;
                        break;
                    }
                }
                // Example: unit square (0,0),(1,0),(1,1),(0,1) gives terms 0, 1, 1 and 0 on
                // closing, so the sum is 2 and the area 1.
                return Math.abs(sum) / 2;
            }
        };
    }
}
