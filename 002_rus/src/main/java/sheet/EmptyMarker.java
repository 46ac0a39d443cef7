/*
 * Package-private class with no fields or methods.
 */
package sheet;

class EmptyMarker {
}
