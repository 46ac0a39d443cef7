/*
 * Holds the vertex positions of a filled polygon as a list of Vector2D, filled by the polygon glue
 * through setPoints. getPoints validates before returning, so callers see positions that match the
 * current parents. The same list is written under "points" on save and read back from that child
 * on load.
 */
package app.polygon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import component.ObjectComponent;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.AreaStyle;

/** Area.
 * Area is set of n points, which define closed figure.
 * Part of area is contur, it fills by pattern
*/
public class PolygonObject extends ObjectComponent implements IFilledPolygonObject {
    
    /**
     * The list instance never changes; setPoints replaces its contents in place.
     */
    private final List points;
    
    public PolygonObject(final PolygonType componentType, 
			 final String areaUid,
			 final AreaStyle areaStyle,
			 final ViewItem areaView) 
    {
	super(componentType, PolygonType.FILLEDPOLYGON_TYPE_ID, PolygonType.NAME, areaUid, "", areaStyle, areaView);
	this.points = new ArrayList(); 
    }
    
    public PolygonObject(final PolygonType type, final StorageReader reader)
	throws StorageException 
    {
	super(type, PolygonType.FILLEDPOLYGON_TYPE_ID, PolygonType.NAME, reader);
	this.points = (List) reader.getChild("points").getObject();
    }
    
    public Vector2D getCenter() {
	double x = 0;
	double y = 0;
	for(Iterator it = points.iterator();
	    it.hasNext();)
	    {
		final Vector2D p = (Vector2D)it.next();
		x += p.x;
		y += p.y;
	    }
	// Mean of the vertex positions, not the area centroid: (0,0), (4,0), (4,2) gives (8/3, 2/3).
	return new Vector2D(x / points.size(), y / points.size());
    }

    
    //
    //  IFilledPolygonObject  interface and related methods
    //
    
    public List getPoints() {
	// Returns the internal list itself after validation, not a copy.
	validate();
	return points;
    }
    
    public void setPoints(final List points) {
	this.points.clear();
	this.points.addAll(points);
	// Marks the object invalid after its points change.
	invalidate();
    }    
    
    /**
     *  writes the points in addition to the inherited data
     */
    @Override
    public void save(final StorageWriter childWriter)
	throws StorageException
    {
	super.save(childWriter);
	final StorageWriter pointsChild = childWriter.createChild("points");
	// Saves the current vertex positions under "points", the child the loading constructor reads.
	pointsChild.put(this.points);
	
    }
}
