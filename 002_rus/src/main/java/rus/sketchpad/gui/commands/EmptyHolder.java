/*
 * Declares an empty package-private class with no members or behavior.
 */
package rus.sketchpad.gui.commands;

class EmptyHolder {

}
