/*
 * Inherits all serialization from its base class; only classes in this package can create one.
 */
package app.tex;

import rus.sketchpad.gui.text.flavours.text.structure.MatrixTexSerializerBase;

public class TeXSerializer extends MatrixTexSerializerBase {

  TeXSerializer() {
  }
}
