package rus.sketchpad.gui.text.flavours.text.structure;

import rus.sketchpad.gui.text.serialization.TexSerializer;

/**
 * TeX serializer of a structure block (a box of other blocks).
 */
public class StructureBase implements TexSerializer {

    public StructureBase() {
    }

}
