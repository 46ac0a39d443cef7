/*
 * TexSerializer base whose protected constructor limits creation to subclasses and this package.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import rus.sketchpad.gui.text.serialization.TexSerializer;

public class MatrixTexSerializerBase implements TexSerializer {

    protected MatrixTexSerializerBase() {
    }

}
