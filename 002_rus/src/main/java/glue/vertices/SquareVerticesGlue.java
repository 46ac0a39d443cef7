/*
 * Places the owning point at an apex built on the segment between two parent points, on the side
 * chosen by atSide. It also maps a drag of that apex back onto the two parents. computeApex is
 * shared by validate and transferMovement, and atSide is saved with the vertices under the keys
 * vertex0, vertex1 and atSide.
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

/**
 * Relationship between {@link rus.sketchpad.model.IPointObject}s of a square
 * built on the side AB; atSide selects on which side of AB it lies.
 */
public class SquareVerticesGlue extends ParentedGlue {
	public final static String TYPE_ID = "square-vertices-glue";

	private IPointObject a;
	private IPointObject b;
	private int atSide;

	/**
	 * Defaults atSide to 0.
	 */
	public SquareVerticesGlue(IPointObject a, IPointObject b) {
		this(a, b, 0);
	}

	public SquareVerticesGlue(IPointObject a, IPointObject b, int atSide) {
		super(TYPE_ID);
		assert atSide == 0 || atSide == 1: "";
		this.a = a;
		this.b = b;
		this.atSide = atSide;
		addParent(a);
		addParent(b);
	}

	public SquareVerticesGlue(StorageReader s) throws StorageException {
		super(s, TYPE_ID);
		// Stored vertices are cast to GlueHost.
		a = (GlueHost) s.getChild("vertex0").getObject();
		b = (GlueHost) s.getChild("vertex1").getObject();
		atSide = s.getChild("atSide").getInt();
		addParent(a);
		addParent(b);
	}

	/**
	 * Returns the runtime class of the current parent at that index, not a fixed interface.
	 */
	public Class getParentType(int index) {
		assert index == 0 || index == 1: "";
		return 0 == index ? a.getClass() : b.getClass();
	}

	public void validate() {
		final GlueHost owner = (GlueHost) getOwner();
		owner.setVector(computeApex(a.getVector(), b.getVector(), atSide));
	}

	/**
	 * Adds half of AB turned by a right angle to the midpoint: (-y, x) for side 0 and (y, -x)
	 * otherwise. Example: A=(0,0), B=(2,0) gives (1,1) for side 0 and (1,-1) for side 1.
	 */
	private Vector2D computeApex(Vector2D av, Vector2D bv, int atSide) {
		Vector2D ab = bv.diff(av);
		Vector2D c = new Vector2D((av.x() + bv.x()) / 2.0, (av.y() + bv.y()) / 2.0);
		Vector2D abt;
		if(0 == atSide) abt = new Vector2D(-ab.y, ab.x);
		else abt = new Vector2D(ab.y, -ab.x);
		return c.add(abt.mul(0.5));
	}

	public boolean isDepends(ICanvasObject parent) {
		return parent.equals(a) || parent.equals(b);
	}

	public boolean isParentsValid() {
		return a.isValid() && b.isValid();
	}

	/**
	 * Treats the owner moved by to as the apex on its own side, and the untouched opposite-side
	 * apex as the other. computeApex on that pair rebuilds A or B, and the return value is that
	 * point's shift. Example: A=(0,0), B=(2,0), side 0, owner (1,1), to=(0,0) gives d=(1,1) and
	 * e=(1,-1). Side 1 then gives (0,0)=A and side 0 gives (2,0)=B, so both shifts are zero.
	 */
	@Override
	public Vector2D transferMovement(int index, Vector2D to) {
		final GlueHost owner = (GlueHost) getOwner();
		final Vector2D d, e;
		if(0 == atSide) {
			d = owner.getVector().add(to);
			e = computeApex(a.getVector(), b.getVector(), 1);
		} else {
			d = computeApex(a.getVector(), b.getVector(), 0);
			e = owner.getVector().add(to);
		}
		if (index == 0) return computeApex(d, e, 1).diff(a.getVector());
		else return computeApex(d, e, 0).diff(b.getVector());
	}

	public boolean substitute(ICanvasObject from, ICanvasObject to) throws SubstituteException {
		if (!replaceParent(from, to)) return false;
		if(from == a) a = (IPointObject)to;
		else if(from == b) b = (IPointObject)to;
		((GlueHost) getOwner()).parentReplaced(from, to);
		return true;
	}

	@Override
	public void setParent(int index, ICanvasObject to) throws SubstituteException {
		final ICanvasObject substituted = (ICanvasObject) getMutableParents().get(index);
		super.replaceParentAt(index, to);
		a = (IPointObject) getMutableParents().get(0);
		b = (IPointObject) getMutableParents().get(1);
		((GlueHost) getOwner()).parentReplaced(substituted, to);
	}

	@Override
	public void save(StorageWriter s) throws StorageException {
		super.save(s);
		s.createChild("vertex0").put(a);
		s.createChild("vertex1").put(b);
		s.createChild("atSide").putInt(atSide);
	}

	@Override
	public void setParent(int index, Object to) throws SubstituteException {
		setParent(index, (ICanvasObject) to);
	}
}
