/*
 * Places the owning point at vertex m of a regular N-sided polygon whose first side runs from
 * parent point 0 to parent point 1. validate finds the polygon centre from that side, then turns
 * vertex 0 about the centre by m steps of 2π/N. The two points sit in the vertices array and in
 * the inherited parent list, and m and N are saved under the keys m and N.
 */
package glue.vertices;

import glue.GlueHost;

import sheet.ParentedGlue;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class RegularPolygonVerticesGlue extends ParentedGlue {

	public final static String TYPE_ID = "regular-polygon-vertices-glue";

	private IPointObject vertices[] = new IPointObject[2];
	private int sideIndex;
	private int polygonSides;

	/**
	 * Reused on each validate call rather than allocated anew. Being transient, it is not part of
	 * serialized state.
	 */
	private final transient AffineTransform transform = new AffineTransform();

	public RegularPolygonVerticesGlue(IPointObject vertexA,
			IPointObject vertexB, int sideIndex, int polygonSides) {
		super(TYPE_ID);
		this.vertices[0] = vertexA;
		this.vertices[1] = vertexB;
		this.sideIndex = sideIndex;
		this.polygonSides = polygonSides;
		// Requires 0 <= sideIndex <= polygonSides - 1; for example, N=4 accepts m from 0 to 3.
		if (sideIndex + 1 > polygonSides || sideIndex < 0)
			throw new IllegalArgumentException(
					"m shold be between 0 and N-1 in Regular Polygon");
		addParent(vertices[0]);
		addParent(vertices[1]);
	}

	public RegularPolygonVerticesGlue(StorageReader parent)
			throws StorageException {
		super(parent, TYPE_ID);
		this.vertices[0] = (IPointObject) parent.getChild("vertex0").getObject();
		this.vertices[1] = (IPointObject) parent.getChild("vertex1").getObject();
		this.sideIndex = parent.getChild("m").getInt();
		this.polygonSides = parent.getChild("N").getInt();
		addParent(vertices[0]);
		addParent(vertices[1]);
	}

	public Class getParentType(int index) {
		if (index == 0 || index == 1)
			return IPointObject.class;
		else
			throw new IllegalArgumentException("index can be 0 or 1, but got "
					+ index);
	}

	public void validate() {
		((GlueHost) getOwner()).setVector(rotatedVertex(sideIndex));
	}

	/**
	 * Starts at the midpoint of AB and moves along the unit normal (-y, x) by |AB|/2 / tan(π/N).
	 * Example: A=(0,0), B=(2,0), N=4 gives midpoint (1,0), normal (0,1), distance 1 and centre
	 * (1,1).
	 */
	private Vector2D computeCenter(Vector2D vertexA, Vector2D vertexB, int N) {
		Vector2D ab = vertexA.add(vertexB).mul(0.5);
		Vector2D abv = vertexB.diff(vertexA);
		Vector2D cd = new Vector2D(-abv.y, abv.x).norm();
		cd = cd.mul(abv.abs() / 2 / Math.tan(2 * Math.PI / N / 2));
		return ab.add(cd);
	}

	/**
	 * Continuing the example, m=1 turns A=(0,0) by π/2 about (1,1) to (2,0), which is B. m=2 gives
	 * (2,2), and m=0 returns A.
	 */
	private Vector2D rotatedVertex(int m) {
		double angle = 2 * Math.PI * m / polygonSides;
		Vector2D c = computeCenter(vertices[0].getVector(),
				vertices[1].getVector(), polygonSides);
		transform.setToRotation(angle, c.x, c.y);
		return vertices[0].getVector().transform(transform);
	}

	/**
	 * Compares by identity, not by equals.
	 */
	public boolean isDepends(ICanvasObject object) {
		return object == vertices[0] || object == vertices[1];
	}

	public boolean isParentsValid() {
		return vertices[0].isValid() && vertices[1].isValid();
	}

	@Override
	public Vector2D transferMovement(int index, Vector2D movement) {
		return movement;
	}

	public boolean substitute(ICanvasObject from, ICanvasObject to)
			throws SubstituteException {
		if (!replaceParent(from, to))
			return false;
		if (from == vertices[0])
			vertices[0] = (IPointObject) to;
		else if (from == vertices[1])
			vertices[1] = (IPointObject) to;
		((GlueHost) getOwner()).parentReplaced(from, to);
		return true;
	}

	@Override
	public void setParent(int index, ICanvasObject object)
			throws SubstituteException {
		ICanvasObject from = (ICanvasObject) getMutableParents().get(index);
		super.replaceParentAt(index, object);
		vertices[0] = (IPointObject) getMutableParents().get(0);
		vertices[1] = (IPointObject) getMutableParents().get(1);
		((GlueHost) getOwner()).parentReplaced(from, object);
	}

	@Override
	public void save(StorageWriter parent) throws StorageException {
		super.save(parent);
		parent.createChild("vertex0").put(vertices[0]);
		parent.createChild("vertex1").put(vertices[1]);
		parent.createChild("m").putInt(sideIndex);
		parent.createChild("N").putInt(polygonSides);
	}

	@Override
	public void setParent(int index, Object object) throws SubstituteException {
		setParent(index, (ICanvasObject) object);
	}
}
