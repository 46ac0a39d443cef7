package rus.sketchpad.gui.text.serialization;

/**
 * Marks the object that writes a block kind as TeX; each block class holds its own in
 * TO_TEX_SERIALIZER.
 */
public interface TexSerializer
{
}
