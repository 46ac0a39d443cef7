/*
 * Empty StructureBase subclass whose package-private constructor limits creation to this package.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

public class ExpressionBlockTexSerializer extends StructureBase {

    ExpressionBlockTexSerializer() {

    }

}
