package rus.sketchpad.gui.mathml.editorkit;

import java.util.Map;

import javax.swing.text.AttributeSet;

/**
 * Copies attribute from given AttributeSet to the output map under the attribute's name.
 * Does nothing if there is no given attribute.
 */
final class CopyAttributeHandler
  implements AttributeHandler
{
  public void apply(AttributeSet source, Object attribute, Map target) {
    // The key is the attribute's string name and the value is stringified, so CSS.Attribute and
    // String keys share one entry.
    if (source.isDefined(attribute)) {
      String value = source.getAttribute(attribute).toString();
      target.put(attribute.toString(), value);
    }
  }
}
