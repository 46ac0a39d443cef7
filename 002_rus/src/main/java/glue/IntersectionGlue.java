package glue;

import rus.sketchpad.model.IGlue;

/**
 * Marker interface for glues which represent one intersection of geometric figures.
 */
public interface IntersectionGlue extends IGlue {

}
