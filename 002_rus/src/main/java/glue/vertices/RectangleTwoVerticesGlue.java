/*
 * Places the owning point at the rectangle corner formed from the x of the first parent point and
 * the y of the second. The two points sit both in the vertices array and in the inherited parent
 * list at indices 0 and 1. substitute and setParent keep both in step and tell the owner, and
 * storage uses the keys vertex0 and vertex1.
 */
package glue.vertices;

import glue.GlueHost;

import sheet.ParentedGlue;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class RectangleTwoVerticesGlue extends ParentedGlue {
	public final static String TYPE_ID = "rectangle-2-vertices-glue";
	
	private IPointObject vertices[] = new IPointObject[2];
	
	public RectangleTwoVerticesGlue(IPointObject vertexA, IPointObject vertexB) {
		super(TYPE_ID);
		this.vertices[0] = vertexA;
		this.vertices[1] = vertexB;
		addParent(vertices[0]);
		addParent(vertices[1]);
	}

	public RectangleTwoVerticesGlue(StorageReader parent) throws StorageException {
		super(parent, TYPE_ID);
		this.vertices[0] = (IPointObject)parent.getChild("vertex0").getObject();
		this.vertices[1] = (IPointObject)parent.getChild("vertex1").getObject();
		addParent(vertices[0]);
		addParent(vertices[1]);
	}

	/**
	 * Any index other than 0 or 1 throws.
	 */
	public Class getParentType(int index) {
		if (index == 0 || index == 1) return IPointObject.class;
		else throw new IllegalArgumentException("Index can be only 0,1, but got "+index);
	}

	/**
	 * Example: vertices (2,5) and (7,1) put the owner at (2,1).
	 */
	public void validate() {
		GlueHost owner = (GlueHost)getOwner();
		Vector2D a = vertices[0].getVector();
		Vector2D b = vertices[1].getVector();
		owner.setVector(new Vector2D(a.x, b.y));
	}

	public boolean isDepends(ICanvasObject object) {
		return object.equals(vertices[0]) || object.equals(vertices[1]);
	}

	public boolean isParentsValid() {
		return vertices[0].isValid() && vertices[1].isValid();
	}

	@Override
	public Vector2D transferMovement(int index, Vector2D movement) {
		return movement;
	}

	/**
	 * Returns false and changes nothing when from is not a parent. Otherwise the owner, which must
	 * be a GlueHost, is told of the replacement.
	 */
	public boolean substitute(ICanvasObject from, ICanvasObject to)
			throws SubstituteException {
		if(!replaceParent(from, to)) return false;
		if(from == vertices[0])
			vertices[0] = (IPointObject)to;
		else if(from == vertices[1])
			vertices[1] = (IPointObject)to;
		((GlueHost)getOwner()).parentReplaced(from, to);
		return true;
	}

	/**
	 * The old parent is captured before replaceParentAt so the owner can be told what was
	 * replaced. Both array slots are then re-read from the parent list.
	 */
	@Override
	public void setParent(int index, ICanvasObject object) throws SubstituteException {
		ICanvasObject from = (ICanvasObject)getMutableParents().get(index);
		super.replaceParentAt(index, object);
		vertices[0] = (IPointObject)getMutableParents().get(0);
		vertices[1] = (IPointObject)getMutableParents().get(1);
		((GlueHost)getOwner()).parentReplaced(from, object);
	}
	
	@Override
	public void save(StorageWriter parent) throws StorageException {
		super.save(parent);
		parent.createChild("vertex0").put(vertices[0]);
		parent.createChild("vertex1").put(vertices[1]);
	}
	
	@Override
	public void setParent(int index, Object object)	throws SubstituteException {
		setParent(index, (ICanvasObject)object);
	}
}
