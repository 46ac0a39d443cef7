/*
 * Holds an x position and whether an interval ending there excludes it; sorting compares x alone
 * and ignores the open flag.
 */
package inverse;

final public class Breakpoint implements Comparable {
    final double x;
    final boolean open;

    public Breakpoint(double x, boolean open) {
        this.x = x;
        this.open = open;
    }

    public int compareByX(Breakpoint o) {
        return Double.compare(x,o.x);
    }

    public int compareTo(Object o) {
        return compareByX(((Breakpoint)o));
    }
}
