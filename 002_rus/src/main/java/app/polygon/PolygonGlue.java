/*
 * Ties an ordered list of point objects to a polygon owner: each point is registered as a parent
 * and stored in points in the same order, so parent index i and points.get(i) are the same point.
 * validate reads the points' current positions, builds a closed outline and pushes the positions
 * and the resulting Area into the owning PolygonObject. substitute and setParent keep points in
 * step with the parent list and tell the owner which parent changed. The point objects are saved
 * under the child "points" and read back in the same order.
 */
package app.polygon;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.INamedGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

/**
 * Depends on points and constructs polygon on them.
 */
public class PolygonGlue extends ParentedGlue implements INamedGlue  {
    /**
     * Order matters: the index here is the parent index used by setParent and getParentType.
     */
    protected List points = new ArrayList();;
    /**
     * Cache of point positions, rebuilt on every validate and not written by save.
     */
    private final transient ArrayList vectors = new ArrayList();
    
    public PolygonGlue(final List points) {
	super(PolygonType.POINTS_GLUE_TYPE_ID);
	for(Iterator it = points.iterator();
	    it.hasNext();)
	    {
		IPointObject currentPoint = (IPointObject) it.next();
		this.addParent(currentPoint);
		this.points.add(currentPoint);
	    }
    }
    
    public PolygonGlue(final StorageReader reader) throws StorageException {
	super(reader, PolygonType.POINTS_GLUE_TYPE_ID);
	// Reads the list written by save under "points"; keeping its order keeps parent indices the
	// same as at creation.
	final StorageReader pointsChild = reader.getChild("points");
	final List resultPoints;
	resultPoints = (List) pointsChild.getObject();
	for(Iterator pointObjectsIterator
		= resultPoints.iterator(); pointObjectsIterator.hasNext();)
	    {
		final IPointObject currentPoint
		    = (IPointObject) pointObjectsIterator.next();
		this.points.add(currentPoint);
		this.addParent(currentPoint);
	    }
    }
    
    public Class getParentType(final int index) {
	// The valid range is 0 to size-1; every parent is a point, so the type is the same for each
	// index.
	if (index < 0 || index >= points.size()) {
	    throw new IllegalArgumentException("Index should be >=0 && <"+points.size()+
					       ", but got " + index);
	}
	return IPointObject.class;
    }
    
    public boolean isDepends(final ICanvasObject object) {
	for(Iterator it = points.iterator();
	    it.hasNext();)
	    {
		final IPointObject point = (IPointObject) it.next();
		// Dependence is transitive: true if the object is one of the points or any point depends
		// on it.
		if(point == object || point.doesDependOn(object)) {
		    return true;
		}
	    }
	return false;
    }

    /**
     *  method verifies if all parents of glue exist and are valid;
     *  if so method return true, else return false
     */
    public boolean isParentsValid() {

	for(Iterator it = points.iterator();
	    it.hasNext();)
	    {
		final IPointObject point = (IPointObject) it.next();
		// Stops at the first invalid point; an empty point list yields true.
		if(!point.isValid()) {
		    return false;
		}
		
	    }
	
	return true;
    }
    

    public void validate() {
	
	// Cleared and refilled so the cache matches current positions, with room reserved for one
	// entry per point.
	vectors.clear();
	vectors.ensureCapacity(points.size());

	GeneralPath outline = new GeneralPath(
						 GeneralPath.WIND_NON_ZERO,
						 points.size());
	
	// The outline starts at the first point, so an empty point list makes get(0) throw
	// IndexOutOfBoundsException.
	final Vector2D firstVector
	    = ((IPointObject)points.get(0)).getVector();
	outline.moveTo((float)firstVector.x,(float) firstVector.y);
	
	for(Iterator it = points.iterator();
	    it.hasNext();)
	    {
		Vector2D currentVector = ((IPointObject) it.next()).getVector();
		vectors.add(currentVector);
		outline.lineTo((float) currentVector.x, (float)currentVector.y);
	    }

	outline.closePath();
	vectors.trimToSize();
	
	// The owner is cast to PolygonObject, so this glue has to be owned by one.
	PolygonObject polygon = (PolygonObject) getOwner();

	// setPoints copies the vectors into the owner's own list, replacing what was there.
	polygon.setPoints(vectors);
	// WIND_NON_ZERO decides which regions count as inside when the outline crosses itself.
	polygon.setArea(new Area(outline));
    }

    /**
     *  method returns a vector which is suitable to translate point and new value
     * @return a Vector2D that can translate point to new position
     */
    @Override
    public Vector2D transferMovement(final int parentIndex, final Vector2D newValue) {
	// A requested move of any parent point is passed through unchanged as that point's new
	// position.
	return newValue;
    }

    public boolean substitute(final ICanvasObject from, final ICanvasObject to)
        throws SubstituteException
    {
	// A false result from replaceParent means from is not a parent, and nothing else is changed.
	if (!replaceParent(from, to)) {
	    return false;
	}
	
	final IPointObject toPoint = (IPointObject) to;
	final int parentIndex = points.indexOf(from);
	points.set(parentIndex, toPoint);
	
	final PolygonObject polygon = (PolygonObject) getOwner();
	polygon.parentReplaced(from, to); // notify about changes
	return true;
    }
    
    /**
     * Set some new parent of parented object.
     */
    @Override
    public void setParent(final int parentIndex, final ICanvasObject mirror)
    throws SubstituteException {
	// The old parent is read before replacement so the owner can be told which object left.
	final ICanvasObject oldParent = (ICanvasObject)getMutableParents().get(parentIndex);
	super.replaceParentAt(parentIndex, mirror);
	final IPointObject toPoint = (IPointObject) mirror;
	points.set(parentIndex, toPoint);
	final PolygonObject polygon = (PolygonObject) getOwner();
	polygon.parentReplaced(oldParent, mirror);
    }
    
    @Override
    public void save(final StorageWriter childWriter)
	throws StorageException 
    {
	super.save(childWriter);

	final StorageWriter pointsChild = childWriter.createChild("points");
	// Stores the point objects themselves, not their positions.
	pointsChild.put(points);
    }
    
    //====================
    // implement INamedGlue interface
    
    public String name() {
	return PolygonType.NAME;
    }
    
    public List getVectors() {
	// Read-only views; the underlying lists still change when validate, substitute or setParent
	// runs.
	return Collections.unmodifiableList(vectors);
    }
    
    public List getPoints() {
	return Collections.unmodifiableList(points);
    }
}
