/*
 * Picks, among candidate points, the one closest to a remembered location and then remembers that
 * point, so successive choices follow the same branch as the geometry moves. The location is what
 * DistanceComparator measures against, and it is read from and written to the "nearest-to" child.
 */
package glue;

import java.util.Arrays;

import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.Storable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentStrategy;

/**
 * Chooses the point most close to some preferred location and stores it as location.
 */
public class ContinuityChooseStrategy implements ParentStrategy, Storable {
	transient Vector2D location;

	public ContinuityChooseStrategy(Vector2D location) {
		this.location = location;
	}

	public ContinuityChooseStrategy(StorageReader reader) throws StorageException {
		this.location = (Vector2D) reader.getChild("nearest-to").getObjectOr(Vector2D.ZERO);
	}

	public void setLocation(Vector2D location) {
		this.location = location;
	}

	public Vector2D getLocation() {
		return location;
	}

	public void attach(Object owner) {

	}

	/**
	 * The index argument is not used. A copy is sorted so that options keeps its order: with
	 * location (0,0) and options [(3,0),(1,1)], it returns 1 and sets location to (1,1). Empty
	 * options give -1.
	 */
	public int chooseParent(Vector2D[] options, int index) {
		if (options.length == 0) {
			return -1;
		}
		Vector2D a[] = new Vector2D[options.length];
		System.arraycopy(options, 0, a, 0, options.length);
		Arrays.sort(a, new DistanceComparator(this));
		Vector2D x = a[0];
		location = x;
		return Arrays.asList(options).indexOf(x);
	}

	public String getTypeID() {
		return "continuity-choose-strategy";
	}

	public void save(StorageWriter writer) throws StorageException {
		writer.createChild("nearest-to").put(location);

	}
}
