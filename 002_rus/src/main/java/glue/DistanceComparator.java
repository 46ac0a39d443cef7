package glue;

import java.util.Comparator;

import rus.sketchpad.model.Vector2D;

/**
 * Compares two points by their distance to the location of the strategy.
 */
final class DistanceComparator implements Comparator {
	final ContinuityChooseStrategy strategy;

	DistanceComparator(ContinuityChooseStrategy strategy) {
		this.strategy = strategy;
	}

	public int compareDistance(Vector2D a, Vector2D b) {

		// Squared distances sort the same as distances without a square root. strategy.location is
		// read on every call.
		return Double.compare(a.distance2(strategy.location), b.distance2(strategy.location));
	}

	public int compare(Object p, Object q) {
		return compareDistance((Vector2D) p, (Vector2D) q);
	}

}
