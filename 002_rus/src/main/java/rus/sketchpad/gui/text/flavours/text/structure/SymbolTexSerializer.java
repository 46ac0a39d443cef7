package rus.sketchpad.gui.text.flavours.text.structure;

import rus.sketchpad.gui.text.serialization.TexSerializer;

/**
 * TeX serializer of symbol blocks.
 */
final class SymbolTexSerializer implements TexSerializer {
}
