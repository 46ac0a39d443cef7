package rus.sketchpad.model;

import java.util.List;

/**
 * A filled polygon over a list of points.
 */
public interface IFilledPolygonObject extends IAreaObject {

    public List getPoints();
}
