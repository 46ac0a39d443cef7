/*
 * Ordering key for proximity matches: the proximity class decides first, with the lower class
 * sorting first, and distance breaks ties within a class.
 */
package rus.sketchpad.model;

public final class ProximityKey implements Comparable {
  private final double distance;
  private final int proximityClass;

  public ProximityKey(double distance, int proximityClass) {
    this.distance = distance;
    this.proximityClass = proximityClass;
  }

  public double getDistance() {
    return distance;
  }

  public int getProximityClass() {
    return proximityClass;
  }

  /**
   * Example: (5.0, class 0) sorts before (1.0, class 1) because class decides first; (1.0, class
   * 2) sorts before (3.0, class 2).
   */
  public int compareTo(Object o) {
    if (o == this) return 0;
    ProximityKey other = (ProximityKey) o;
    if (proximityClass == other.proximityClass)
      return Double.compare(distance, other.distance);
    else
      return proximityClass - other.proximityClass;
  }

  /**
   * Compares only the distance, ignoring the class.
   */
  public int compareDistance(double otherDistance) {
    return Double.compare(distance, otherDistance);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ProximityKey)) return false;

    final ProximityKey proximityKey = (ProximityKey) o;

    if (distance != proximityKey.distance) return false;
    if (proximityClass != proximityKey.proximityClass) return false;

    return true;
  }

  @Override
  public String toString() {
    return "(" + distance + ") [class " + proximityClass + "]";
  }

  @Override
  public int hashCode() {
    long temp = Double.doubleToLongBits(distance);
    int result = (int) (temp ^ (temp >>> 32));
    result = 29 * result + proximityClass;
    return result;
  }

  public static ProximityKey min(ProximityKey k1, ProximityKey k2) {
    // When the keys compare equal, k1 is returned.
    return k1.compareTo(k2) <= 0 ? k1 : k2;
  }
}
