/*
 * Declares one operation that turns any object into a string.
 */
package formatting;

public interface ObjectFormatter {

    String toString(Object o);
}
