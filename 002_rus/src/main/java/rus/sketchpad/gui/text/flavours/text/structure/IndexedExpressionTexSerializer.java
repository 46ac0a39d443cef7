/*
 * TexSerializer implementation that declares no members of its own here.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import rus.sketchpad.gui.text.serialization.TexSerializer;

public class IndexedExpressionTexSerializer implements TexSerializer {
}
