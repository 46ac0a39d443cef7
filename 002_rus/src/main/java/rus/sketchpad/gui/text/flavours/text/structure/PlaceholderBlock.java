/*
 * Declares an empty package-private class with no fields or methods.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

class PlaceholderBlock
{
}
