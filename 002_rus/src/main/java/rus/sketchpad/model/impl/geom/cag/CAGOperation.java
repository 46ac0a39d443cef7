/*
 * Combines a list of areas with one Java2D Area operation, folding it left to right into a new
 * Area.
 */
package rus.sketchpad.model.impl.geom.cag;

import java.awt.geom.Area;
import java.util.List;

/**
 * Constructive area operations, applied left to right over a list of areas.
 */
public enum CAGOperation {
    UNION, INTERSECT, EXCLUSIVE_OR, SUBTRUCTIONS;

    public Area apply(List<? extends Area> areas) {
        // Inputs are not modified, and an empty list yields an empty area; for SUBTRUCTIONS, [A,
        // B, C] gives A minus B minus C.
        Area result = new Area();
        boolean first = true;
        for (Area a : areas) {
            if (first) {
                result.add(a);
                first = false;
                continue;
            }
            switch (this) {
                case UNION: result.add(a); break;
                case INTERSECT: result.intersect(a); break;
                case EXCLUSIVE_OR: result.exclusiveOr(a); break;
                case SUBTRUCTIONS: result.subtract(a); break;
            }
        }
        return result;
    }
}
