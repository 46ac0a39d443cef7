package rus.sketchpad.gui.text.flavours.text.structure;

import rus.sketchpad.gui.text.serialization.TexSerializer;

/**
 * Final, and adds nothing beyond implementing TexSerializer.
 */
final class StructureTexSerializer implements TexSerializer
{
}
