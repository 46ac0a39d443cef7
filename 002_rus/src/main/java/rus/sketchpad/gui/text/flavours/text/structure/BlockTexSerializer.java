/*
 * Declares a package-private final TexSerializer implementation with no members of its own.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import rus.sketchpad.gui.text.serialization.TexSerializer;

final class BlockTexSerializer implements TexSerializer {
}
