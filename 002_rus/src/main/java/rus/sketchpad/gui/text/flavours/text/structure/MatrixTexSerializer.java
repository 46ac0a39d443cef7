/*
 * A TeX serializer with a package-private constructor and no members of its own.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import rus.sketchpad.gui.text.serialization.TexSerializer;

public class MatrixTexSerializer implements TexSerializer
{
    MatrixTexSerializer()
    {
    }
}
