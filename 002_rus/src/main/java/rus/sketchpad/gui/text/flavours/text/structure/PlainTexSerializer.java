/*
 * Final, package-private TexSerializer implementation with no members declared here.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import rus.sketchpad.gui.text.serialization.TexSerializer;

final class PlainTexSerializer implements TexSerializer {
}
