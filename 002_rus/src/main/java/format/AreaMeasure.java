package format;

import java.awt.geom.Area;

/**
 * Turns a shape into the number that a formula shows for it.
 */
public interface AreaMeasure {
    double apply(Area area);
}
