/*
 * Package-private class with no members, so it holds no state or behaviour.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

class ExpressionMarker {
}
