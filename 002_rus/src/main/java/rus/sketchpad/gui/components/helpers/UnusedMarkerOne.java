/*
 * Declares an empty package-private class with no fields or methods.
 */
package rus.sketchpad.gui.components.helpers;

class UnusedMarkerOne {

}
