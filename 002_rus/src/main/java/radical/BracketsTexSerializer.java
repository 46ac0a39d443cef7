/*
 * Structure serializer for bracket blocks, with only a package-private constructor.
 */
package radical;

import rus.sketchpad.gui.text.flavours.text.structure.StructureBase;

public class BracketsTexSerializer extends StructureBase {
  BracketsTexSerializer() {
  }
}
