package rus.sketchpad.gui.text.flavours.text.structure;

import rus.sketchpad.gui.text.serialization.TexSerializer;

/**
 * TeX serializer of text holders, which write nothing of their own.
 */
final class TextTexSerializer implements TexSerializer {
}
